/*
 * Collects compilation errors during a pass so that checking can go on past the first problem.
 * Callers add errors, read them back through a read-only view, and may finally call throwIfAny to
 * fail on the first one recorded.
 */
package apex.jorje.semantic.exception;

import apex.jorje.data.Loc;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The errors found so far, in the order they were found.
 */
public class Errors {

    private final List<CompilationException> errors = new ArrayList<>();

    public List<CompilationException> get() {
        // The view wraps the live list instead of copying it, so later adds show through it.
        return Collections.unmodifiableList(errors);
    }

    public boolean isEmpty() {
        return errors.isEmpty();
    }

    public void add(CompilationException error) {
        errors.add(error);
    }

    public void markInvalid(Loc loc, String message) {
        // A null location becomes a synthetic one, so every recorded error has a location.
        add(new SemanticException(loc == null ? Loc._SyntheticLoc() : loc, message));
    }

    public void markInvalid(String message) {
        markInvalid(null, message);
    }

    /**
     * Only the earliest error is thrown; the others stay in the list and can be reached only
     * through get.
     */
    public void throwIfAny() {
        if (!errors.isEmpty()) {
            throw errors.get(0);
        }
    }
}
