package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

/**
 * Questions about types.
 */
public final class TypeInfoUtil {

    private TypeInfoUtil() {
    }

    /** A built-in collection or its iterator, called without dynamic dispatch. */
    public static boolean isFastCallType(TypeInfo type) {
        String name = TypeNameUtil.erasedBytecodeName(type);
        return name != null && name.startsWith(TypeNameUtil.FAST + "/");
    }

    /** A test class, or a type inside one. */
    public static boolean isTestClass(TypeInfo type) {
        return type.getModifiers().isTest() || type.getEnclosingType() != null && isTestClass(type.getEnclosingType());
    }
}
