/*
 * Unchecked, so it can be thrown from any method without being declared; both constructors only
 * pass their arguments on to RuntimeException.
 */
package apex.jorje.semantic.exception;

/**
 * Thrown where the compiler reaches a path that its own rules should have made impossible.
 */
public class UnexpectedCodePathException extends RuntimeException {

    public UnexpectedCodePathException() {
    }

    public UnexpectedCodePathException(String message) {
        super(message);
    }
}
