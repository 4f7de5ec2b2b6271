/*
 * Builds the emitted name of a user method whose return type or parameter types include fast-call
 * types. It appends a mangled rendering of each type to the plain name, so overloads that differ
 * only in such types get distinct names. mangle(String) replaces characters that cannot appear in
 * a name, mangle(TypeInfo) renders a type's Apex name before mangling it, and getMangledName
 * combines the two.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Names user methods whose signatures hold fast-call (collection) types after those types, since
 * such types erase to the same class.
 */
public final class MethodNameMangler {

    private MethodNameMangler() {
    }

    /** The text with {@code < , > : .} spelled as {@code $$l $$c $$r $$o $$d} and spaces dropped. */
    public static String mangle(String text) {
        // For example, "Map<String, Integer>" loses its space, then becomes
        // "Map$$lString$$cInteger$$r". The replacements only insert "$" and letters, which no
        // later step matches, so their order does not change the result.
        return text.replace(" ", "").replace("<", "$$l").replace(",", "$$c").replace(">", "$$r")
            .replace(":", "$$o").replace(".", "$$d");
    }

    /** The mangled apex name; a generic definition is written with its type parameters. */
    public static String mangle(TypeInfo type) {
        List<TypeInfo> parameters = type.getTypeArguments();
        // Only a GenericTypeInfo with no unreified type counts as a definition, and only then are
        // its type arguments appended; every other type uses its Apex name as it is.
        boolean definition = type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() == null;
        return mangle(type.getApexName() + (definition && !parameters.isEmpty()
            ? parameters.stream().map(TypeInfo::getApexName).collect(Collectors.joining(",", "<", ">")) : ""));
    }

    /**
     * True as soon as either the return type or any single parameter type is a fast-call type.
     */
    public static boolean hasFastCallType(Signature signature) {
        return TypeInfoUtil.isFastCallType(signature.getReturnType())
            || signature.getParameterTypes().stream().anyMatch(TypeInfoUtil::isFastCallType);
    }

    /** The name to emit for the method: the name followed by the mangled return and parameter types when needed. */
    public static String getMangledName(MethodInfo method, String name) {
        Signature signature = method.getSignature();
        // Constructors, built-in and anonymous methods, and signatures with no fast-call type keep
        // their name unchanged.
        if (method.isConstructor() || method.getGenerated() != Generated.USER || !hasFastCallType(signature)) {
            return name;
        }
        // The return type is always appended, even when only a parameter is fast-call. For
        // example, name foo with return type R and parameters A and B gives foo_rR_0A_1B, each
        // type mangled, and the index keeps positions distinct.
        StringBuilder mangled = new StringBuilder(name).append("_r").append(mangle(signature.getReturnType()));
        List<TypeInfo> parameters = signature.getParameterTypes();
        for (int i = 0; i < parameters.size(); i++) {
            mangled.append('_').append(i).append(mangle(parameters.get(i)));
        }
        return mangled.toString();
    }
}
