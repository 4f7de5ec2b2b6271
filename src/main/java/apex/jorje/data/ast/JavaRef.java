/*
 * Carries only a location; ClassTypeRef.getLoc prefers it over the first name when present.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

/**
 * Marks a java: reference.
 */
public final class JavaRef extends Data {
    public final Loc loc;

    public JavaRef(Loc loc) {
        this.loc = loc;
    }

    public static JavaRef _JavaRef(Loc loc) {
        return new JavaRef(loc);
    }
}
