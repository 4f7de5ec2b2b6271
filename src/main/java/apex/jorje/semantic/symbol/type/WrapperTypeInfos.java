/*
 * Holds a generic built-in type that is built and resolved once, when the class loads, and is
 * shared from then on.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.FAST;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;

/**
 * Built-in types that no Apex name reaches, only expressions: the iterator of lists and sets.
 */
public final class WrapperTypeInfos {

    /**
     * A generic over T whose bytecode name sits under FAST, so isFastCallType holds for it. The
     * first parents argument is null and the second is the internal iterator instantiated with the
     * same T. Its methods are next, returning T, and hasNext, returning Boolean.
     */
    public static final GenericTypeInfo SYSTEM_LIST_ITERATOR = GenericTypeInfo.builder()
        .setApexName("System.ListIterator")
        .setBytecodeName(FAST + "/ListIterator")
        .setTypeArguments(ArgumentTypeInfos.T)
        .setNamespace(Namespaces.SYSTEM)
        .setModifiers(ModifierGroups.GLOBAL)
        .setParents(null, GenericTypeInfoFactory.create(InternalTypeInfos.SYSTEM_ITERATOR, ArgumentTypeInfos.T))
        .setMethods(type -> MethodTableFactory.create(TypeInfos.method(type, "next", ArgumentTypeInfos.T),
            TypeInfos.method(type, "hasNext", TypeInfos.BOOLEAN)))
        .buildResolved();

    private WrapperTypeInfos() {
    }
}
