/*
 * A located, unchecked compile error. Equality ignores cause and stack trace, so two reports of
 * the same message at the same location compare and hash as equal.
 */
package apex.jorje.services.exception;

import apex.jorje.data.Loc;

import java.util.Objects;

/**
 * An error found while compiling, at a location. Two errors are equal when their locations and
 * messages are.
 */
public class CompilationException extends RuntimeException {

    private final Loc loc;
    private final String error;

    public CompilationException(Loc loc, String error) {
        super(error);
        this.loc = loc;
        this.error = error;
    }

    public Loc getLoc() {
        return loc;
    }

    public String getError() {
        return error;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than a class check, so a subclass instance equals a plain one
        // with the same location and message.
        if (!(o instanceof CompilationException)) {
            return false;
        }
        CompilationException other = (CompilationException) o;
        return Objects.equals(loc, other.loc) && Objects.equals(error, other.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(loc, error);
    }

    @Override
    public String toString() {
        return loc + ": " + error;
    }
}
