/*
 * Holds one parsed interface declaration in final fields: location, modifiers, name, optional type
 * parameters, extended interfaces and members. _InterfaceDecl passes its arguments unchanged, in
 * the same order, to the public constructor, so either may be used.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * {@code modifiers interface Name<T> extends I1, I2 { members }}.
 */
public final class InterfaceDecl extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    public final Identifier name;
    /**
     * The Optional wraps a whole GroupedList, whose own loc and identifiers then describe the type
     * parameter list.
     */
    public final Optional<GroupedList> typeArguments;
    public final List<TypeRef> superInterfaces;
    public final List<BlockMember> members;

    public InterfaceDecl(Loc loc, List<Modifier> modifiers, Identifier name, Optional<GroupedList> typeArguments,
            List<TypeRef> superInterfaces, List<BlockMember> members) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.name = name;
        this.typeArguments = typeArguments;
        this.superInterfaces = superInterfaces;
        this.members = members;
    }

    public static InterfaceDecl _InterfaceDecl(Loc loc, List<Modifier> modifiers, Identifier name,
            Optional<GroupedList> typeArguments, List<TypeRef> superInterfaces, List<BlockMember> members) {
        return new InterfaceDecl(loc, modifiers, name, typeArguments, superInterfaces, members);
    }
}
