/*
 * Holds one class declaration with its header parts and member list; unlike the variant nodes it
 * has a public constructor, and the factory only forwards to it.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * {@code modifiers class Name<T> extends Super implements I1, I2 { members }}.
 */
public final class ClassDecl extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    public final Identifier name;
    public final Optional<GroupedList> typeArguments;
    /**
     * Present only when a superclass is given.
     */
    public final Optional<TypeRef> superClass;
    public final List<TypeRef> interfaces;
    /**
     * Members stay in the order listed; equality compares them in that order, so moving a method
     * makes an unequal ClassDecl.
     */
    public final List<BlockMember> members;

    public ClassDecl(Loc loc, List<Modifier> modifiers, Identifier name, Optional<GroupedList> typeArguments,
            Optional<TypeRef> superClass, List<TypeRef> interfaces, List<BlockMember> members) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.name = name;
        this.typeArguments = typeArguments;
        this.superClass = superClass;
        this.interfaces = interfaces;
        this.members = members;
    }

    public static ClassDecl _ClassDecl(Loc loc, List<Modifier> modifiers, Identifier name,
            Optional<GroupedList> typeArguments, Optional<TypeRef> superClass, List<TypeRef> interfaces,
            List<BlockMember> members) {
        return new ClassDecl(loc, modifiers, name, typeArguments, superClass, interfaces, members);
    }
}
