/*
 * Pairs a source location with the name text in final fields; _Identifier forwards to the
 * constructor.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

/**
 * A name as written in the source.
 */
public final class Identifier extends Data {
    public final Loc loc;
    public final String value;

    public Identifier(Loc loc, String value) {
        this.loc = loc;
        this.value = value;
    }

    public static Identifier _Identifier(Loc loc, String value) {
        return new Identifier(loc, value);
    }

    /**
     * Returns only the text without the location, so concatenating identifiers yields plain source
     * names.
     */
    @Override
    public String toString() {
        return value;
    }
}
