/*
 * Passes a source location and a message to the CompilationException base; Errors.markInvalid
 * creates these.
 */
package apex.jorje.semantic.exception;

import apex.jorje.data.Loc;
import apex.jorje.services.exception.CompilationException;

/**
 * An error in the meaning of otherwise well-formed code.
 */
public class SemanticException extends CompilationException {

    public SemanticException(Loc loc, String error) {
        super(loc, error);
    }
}
