/*
 * Holds the name, resolved type and accessor presence of one property, built by Property.resolve,
 * and encodes them as one string.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * What emitted code records of a property: its name, its type and which accessors it has.
 */
public class PropertyInfo {

    private final Identifier name;
    private final TypeInfo type;
    private final boolean hasGetter;
    private final boolean hasSetter;

    PropertyInfo(Identifier name, TypeInfo type, boolean hasGetter, boolean hasSetter) {
        this.name = name;
        this.type = type;
        this.hasGetter = hasGetter;
        this.hasSetter = hasSetter;
    }

    public Identifier getName() {
        return name;
    }

    /** {@code name:type bytecode name:accessors}, the accessors being {@code get}, {@code set} or both. */
    public String encode() {
        // E.g. a property count with both accessors gives count, the type's bytecode name and
        // getset joined by colons; with neither accessor the string ends in an empty part after
        // the last colon.
        return name.value + ":" + type.getBytecodeName() + ":" + (hasGetter ? "get" : "") + (hasSetter ? "set" : "");
    }
}
