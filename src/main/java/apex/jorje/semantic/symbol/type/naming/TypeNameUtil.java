/*
 * Holds the package prefixes of the runtime's built-in types and builds names from them: JVM type
 * signatures, erased bytecode names, lower-cased lookup keys for inner and namespaced types, and
 * bytecode names of generic instantiations. It also classifies a name as an exception from its
 * text alone.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Locale;

/**
 * Builds and classifies type names.
 */
public final class TypeNameUtil {

    /** The package of the runtime's built-in types; the tests fix these names. */
    public static final String API = "com/salesforce/api";
    /** The package of the built-in collections, called without dynamic dispatch. */
    public static final String FAST = API + "/fast";
    /** The package of SObjects. */
    public static final String ENTITY = API + "/entity";
    /** The package of Visualforce components. */
    public static final String VF_COMPONENT = API + "/VisualForceComponent/Component/";
    public static final String OBJECT = "java/lang/Object";

    private TypeNameUtil() {
    }

    public static String createTypeSignature(String bytecodeName) {
        if (Strings.isNullOrEmpty(bytecodeName)) {
            throw new AssertionError("a type signature needs a bytecode name");
        }
        // Wraps the name in JVM object descriptor form, so ns/Foo gives Lns/Foo;. A null or empty
        // name is treated as an internal failure.
        return "L" + bytecodeName + ";";
    }

    /** The bytecode name of a type without its type arguments. */
    public static String erasedBytecodeName(TypeInfo type) {
        // A generic instantiation gives its definition's name, so List<String> and List<Integer>
        // share one erased name.
        return type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getRootUnreifiedType().getBytecodeName()
            : type.getBytecodeName();
    }

    /** The erased bytecode names, sorted. */
    public static String[] erasedBytecodeNames(TypeInfo... types) {
        // Sorting makes the result independent of the order of the arguments.
        return Arrays.stream(types).map(TypeNameUtil::erasedBytecodeName).sorted().toArray(String[]::new);
    }

    public static String toInnerTypeLower(String outer, String inner) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(outer) && !Strings.isNullOrEmpty(inner));
        // Example: Outer and Inner give outer$inner. Both parts must be non-empty, or the
        // precondition throws.
        return (outer + "$" + inner).toLowerCase(Locale.ROOT);
    }

    /** The lower-cased key of a type in a namespace: {@code namespace__module/type}, or the type alone. */
    public static String toNamespaceLower(Namespace namespace, String type) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(type));
        // A null or empty namespace leaves just the lower-cased type name; otherwise the
        // namespace's string form is joined to the type with a slash.
        return namespace == null || namespace.isEmpty() ? type.toLowerCase(Locale.ROOT)
            : toNamespaceLower(namespace.toString(), type);
    }

    public static String toNamespaceLower(String namespace, String type) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(namespace) && !Strings.isNullOrEmpty(type));
        return (namespace + "/" + type).toLowerCase(Locale.ROOT);
    }

    public static boolean isApexBaseException(String name) {
        // Compared, ignoring case, against the fully qualified name.
        return "system.apexbaseexception".equalsIgnoreCase(name);
    }

    public static boolean isException(String name) {
        // Any name ending in exception, in any case, counts, such as MyException or
        // ns.FooEXCEPTION. A null name throws.
        return name.toLowerCase(Locale.ROOT).endsWith("exception");
    }

    /** The bytecode name of an instantiation: {@code base$$larg$$carg$$r}, or the base alone. */
    public static String createBytecodeName(String base, String... typeArguments) {
        // Example: base Map with arguments String and Id gives Map$$lString$$cId$$r; with no
        // arguments the base comes back unchanged.
        return typeArguments.length == 0 ? base : base + "$$l" + String.join("$$c", typeArguments) + "$$r";
    }
}
