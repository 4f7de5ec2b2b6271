/*
 * Holds one parameter's location, modifiers, declared type and name in final fields; the
 * constructor is private, so _Parameter is the only way to create one.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * A method or constructor parameter, {@code modifiers Type name}.
 */
public final class Parameter extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    /**
     * Either a ClassTypeRef or an ArrayTypeRef, the only TypeRef subclasses.
     */
    public final TypeRef type;
    public final Identifier name;

    private Parameter(Loc loc, List<Modifier> modifiers, TypeRef type, Identifier name) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.type = type;
        this.name = name;
    }

    public static Parameter _Parameter(Loc loc, List<Modifier> modifiers, TypeRef type, Identifier name) {
        return new Parameter(loc, modifiers, type, name);
    }
}
