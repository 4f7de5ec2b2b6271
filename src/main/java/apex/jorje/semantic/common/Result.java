/*
 * Models three states with one class: present with a value, failed with a message, or absent. The
 * states are told apart by the present flag and by whether error is null. The factories build each
 * state, and none() hands out a single shared instance for every type parameter.
 */
package apex.jorje.semantic.common;

/**
 * The outcome of an operation: a value (which may be null), an error message, or nothing.
 */
public class Result<T> {

    private static final Result<?> ABSENT = new Result<>(null, null, false);

    private final T value;
    private final String error;
    private final boolean present;

    protected Result(T value, String error, boolean present) {
        this.value = value;
        this.error = error;
        this.present = present;
    }

    public static <T> Result<T> of(T value) {
        return new Result<>(value, null, true);
    }

    public static <T> Result<T> error(String error) {
        return new Result<>(null, error, false);
    }

    /**
     * One ABSENT instance serves every T, because it holds no value of any type.
     */
    @SuppressWarnings("unchecked")
    public static <T> Result<T> none() {
        return (Result<T>) ABSENT;
    }

    public boolean hasError() {
        return error != null;
    }

    /**
     * An error result is not absent: absent means neither present nor failed.
     */
    public boolean absent() {
        return !present && error == null;
    }

    public boolean isPresent() {
        return present;
    }

    /**
     * Returns null for error and absent results as well as for of(null), so check isPresent first.
     */
    public T get() {
        return value;
    }

    public String getError() {
        return error;
    }

    public void throwIfError() {
        if (hasError()) {
            // An AssertionError is an Error, so catch blocks for Exception do not catch it.
            throw new AssertionError(error);
        }
    }
}
