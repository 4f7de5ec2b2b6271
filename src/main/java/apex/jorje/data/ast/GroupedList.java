/*
 * Holds a location and an ordered list of identifiers in final fields; _GroupedList only forwards
 * both to the public constructor.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * The type parameters of a declaration, such as {@code <T, U>}.
 */
public final class GroupedList extends Data {
    public final Loc loc;
    public final List<Identifier> values;

    public GroupedList(Loc loc, List<Identifier> values) {
        this.loc = loc;
        this.values = values;
    }

    public static GroupedList _GroupedList(Loc loc, List<Identifier> values) {
        return new GroupedList(loc, values);
    }
}
