/*
 * Builds instantiations of generic types, such as List, Set and Map, from a base type and its type
 * arguments. Both create overloads end in the list form. That form raises an AssertionError on
 * null or empty input. Otherwise it returns a resolved instantiation, or an unresolved one from
 * UnresolvedTypeInfoFactory when any check fails. The collection shortcuts only supply the base
 * type.
 */
package apex.jorje.semantic.symbol.type;

import java.util.Arrays;
import java.util.List;

/**
 * Instantiates generic types. A request that cannot be met (unresolved base or argument, a
 * non-generic base, a wrong argument count, too deep a nesting) gives an unresolved type that
 * remembers the base and the arguments, for the error to name them.
 */
public final class GenericTypeInfoFactory {

    private GenericTypeInfoFactory() {
    }

    public static GenericTypeInfo create(TypeInfo type, TypeInfo... typeArguments) {
        // A null array stays null, so the list overload raises the same AssertionError as it does
        // for a null list.
        return create(type, typeArguments == null ? null : Arrays.asList(typeArguments));
    }

    public static GenericTypeInfo create(TypeInfo type, List<TypeInfo> typeArguments) {
        if (type == null || typeArguments == null) {
            throw new AssertionError("parameters cannot be null");
        }
        if (typeArguments.isEmpty()) {
            throw new AssertionError("argument types must be non empty");
        }
        // All four checks must hold. For example, a base that declares two type arguments but is
        // given one fails the count check and becomes unresolved. The getAsInt on the depth
        // maximum cannot throw, because the list was checked non-empty above.
        boolean valid = type.isResolved()
            && typeArguments.stream().allMatch(TypeInfo::isResolved)
            && type.getTypeArguments().size() == typeArguments.size()
            && typeArguments.stream().mapToInt(GenericTypeInfo::depth).max().getAsInt() < GenericTypeInfo.MAX_SIZE;
        return valid
            ? GenericTypeInfo.builder().setUnreifiedType(type).setTypeArguments(typeArguments).buildResolved()
            : UnresolvedTypeInfoFactory.create(type, typeArguments);
    }

    public static GenericTypeInfo createList(TypeInfo elementType) {
        return create(TypeInfos.LIST, elementType);
    }

    public static GenericTypeInfo createListIterator(TypeInfo elementType) {
        return create(WrapperTypeInfos.SYSTEM_LIST_ITERATOR, elementType);
    }

    public static GenericTypeInfo createSet(TypeInfo elementType) {
        return create(TypeInfos.SET, elementType);
    }

    public static GenericTypeInfo createMap(TypeInfo keyType, TypeInfo valueType) {
        return create(TypeInfos.MAP, keyType, valueType);
    }
}
