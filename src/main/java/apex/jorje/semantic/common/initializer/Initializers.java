/*
 * Wraps initializers so that the delegate's work is done only once.
 */
package apex.jorje.semantic.common.initializer;

/**
 * Helpers for initializers.
 */
public final class Initializers {

    private Initializers() {
    }

    /**
     * Runs the delegate on the first call and gives its result to every later call.
     */
    public static <T, U> Initializer<T, U> memoize(Initializer<T, U> delegate) {
        return new Initializer<T, U>() {
            // A separate flag rather than a null check lets a null result be cached as well.
            private boolean done;
            private T value;

            @Override
            public synchronized T get(U input) {
                if (!done) {
                    value = delegate.get(input);
                    done = true;
                }
                return value;
            }
        };
    }
}
