/*
 * Reads the element, key and value types of a collection type from its type arguments, by
 * position.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The element, key and value types of collections.
 */
public final class CollectionTypeInfoUtil {

    private CollectionTypeInfoUtil() {
    }

    public static TypeInfo getElementType(TypeInfo type) {
        // Lists and sets keep their element type as their only type argument; any other basic type
        // throws before the index is read.
        if (type.getBasicType() != BasicType.LIST && type.getBasicType() != BasicType.SET) {
            throw new UnexpectedCodePathException(type + " is not a list or a set");
        }
        return type.getTypeArguments().get(0);
    }

    /**
     * Maps keep the key at index 0 and the value at index 1. Neither accessor checks that the type
     * is a map.
     */
    public static TypeInfo getKeyType(TypeInfo map) {
        return map.getTypeArguments().get(0);
    }

    public static TypeInfo getValueType(TypeInfo map) {
        return map.getTypeArguments().get(1);
    }
}
