/*
 * Hands out one shared present Result holding null, for operations that succeed without a value.
 */
package apex.jorje.semantic.common;

/**
 * Results of operations that give no value.
 */
public final class VoidResult {

    private static final Result<Void> OK = Result.of(null);

    private VoidResult() {
    }

    public static Result<Void> of() {
        return OK;
    }
}
