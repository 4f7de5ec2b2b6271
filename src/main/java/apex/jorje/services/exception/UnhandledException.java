/*
 * Wraps an unexpected cause with a message; unchecked, so callers need not declare it.
 */
package apex.jorje.services.exception;

/**
 * An unexpected failure that is not a compile error.
 */
public class UnhandledException extends RuntimeException {

    public UnhandledException(String message, Throwable cause) {
        super(message, cause);
    }
}
