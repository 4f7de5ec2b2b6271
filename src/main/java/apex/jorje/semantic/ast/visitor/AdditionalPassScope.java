/*
 * Carries the Errors sink for the additional pass; it is set once at construction and read back
 * through getErrors.
 */
package apex.jorje.semantic.ast.visitor;

import apex.jorje.semantic.exception.Errors;

/**
 * The scope of the additional pass: where it reports its errors.
 */
public class AdditionalPassScope {

    private final Errors errors;

    public AdditionalPassScope(Errors errors) {
        this.errors = errors;
    }

    public Errors getErrors() {
        return errors;
    }
}
