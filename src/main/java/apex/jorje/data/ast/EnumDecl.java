/*
 * Holds an enum declaration: its location, modifiers, name and constant names, built through the
 * public constructor or the forwarding factory.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * {@code modifiers enum Name { A, B }}.
 */
public final class EnumDecl extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    public final Identifier name;
    /**
     * Constants in source order; since List.equals is ordered, reordering them yields an unequal
     * EnumDecl.
     */
    public final List<Identifier> values;

    public EnumDecl(Loc loc, List<Modifier> modifiers, Identifier name, List<Identifier> values) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.name = name;
        this.values = values;
    }

    public static EnumDecl _EnumDecl(Loc loc, List<Modifier> modifiers, Identifier name, List<Identifier> values) {
        return new EnumDecl(loc, modifiers, name, values);
    }
}
