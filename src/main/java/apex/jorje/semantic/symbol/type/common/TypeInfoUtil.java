/*
 * Answers questions about a single type: the version it is compiled at, whether it is a fast-call
 * type, where it sits in the class and interface hierarchy, which type encloses it at the top, and
 * whether it belongs to a test class. The hierarchy checks compare types by TypeInfoEquivalence,
 * not identity.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.services.Version;

/**
 * Questions about types.
 */
public final class TypeInfoUtil {

    private TypeInfoUtil() {
    }

    /** The version the type's code is compiled at; CURRENT for a type not built from source. */
    public static Version getVersion(TypeInfo type) {
        CodeUnitDetails details = type.getCodeUnitDetails();
        return details == null ? Version.CURRENT : details.getVersion();
    }

    /** A built-in collection or its iterator, called without dynamic dispatch. */
    public static boolean isFastCallType(TypeInfo type) {
        String name = TypeNameUtil.erasedBytecodeName(type);
        // The trailing slash matters: a name that merely begins with the FAST text, followed by
        // other characters, does not count. A null erased name gives false.
        return name != null && name.startsWith(TypeNameUtil.FAST + "/");
    }

    /** The type or one of its super classes is the ancestor. */
    public static boolean isSubclass(TypeInfo type, TypeInfo ancestor) {
        // Walks super types only, starting with the type itself, until a null super type ends the
        // chain. A type therefore counts as its own subclass.
        for (TypeInfo t = type; t != null; t = t.parents().superType()) {
            if (TypeInfoEquivalence.isEquivalent(t, ancestor)) {
                return true;
            }
        }
        return false;
    }

    /** The type, one of its super classes or one of its interfaces is the ancestor. */
    public static boolean isSubtype(TypeInfo type, TypeInfo ancestor) {
        // allInterfaces already includes inherited interfaces, so one pass over it covers every
        // interface in the hierarchy.
        return isSubclass(type, ancestor)
            || type.parents().allInterfaces().stream().anyMatch(i -> TypeInfoEquivalence.isEquivalent(i, ancestor));
    }

    /** The type (of a generic instantiation, its definition) or the type that encloses it at the top. */
    public static TypeInfo outermost(TypeInfo type) {
        // A generic instantiation is first replaced by its unreified root, and the enclosing chain
        // is then followed from that definition.
        type = type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getRootUnreifiedType() : type;
        while (type.getEnclosingType() != null) {
            type = type.getEnclosingType();
        }
        return type;
    }

    /** A test class, or a type inside one. */
    public static boolean isTestClass(TypeInfo type) {
        // Recurses outward, so an inner type of a test class counts even without its own test
        // modifier.
        return type.getModifiers().isTest() || type.getEnclosingType() != null && isTestClass(type.getEnclosingType());
    }
}
