/*
 * Maps Java reflection types to Apex types and back, through one shared instance. fromJavaType
 * handles the types in a signature, recursing into parameterized types, and hands plain classes to
 * createJava, which wraps them in Java types linked back to this instance. fromApexType goes the
 * other way for collections, wrapper types and Java types. lookupClass loads a class by name and
 * returns null instead of throwing.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.WrapperTypeInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Converts between Java classes and Apex types.
 */
public class JavaTypeInfoUtil {

    private static final JavaTypeInfoUtil INSTANCE = new JavaTypeInfoUtil();

    /** Where a Java type appears: void is no parameter but is a return type. */
    public enum TypeUsage {
        /**
         * Only void depends on the usage; every other type maps the same way in either position.
         */
        AS_PARAMETER, AS_RETURN
    }

    public static JavaTypeInfoUtil get() {
        return INSTANCE;
    }

    /** The type of a Java class; void is the Apex void. */
    public TypeInfo createJava(Class<?> javaClass) {
        // Both the primitive void and the boxed Void become the Apex void; any other class is
        // wrapped with this instance set as its util.
        return javaClass == void.class || javaClass == Void.class ? TypeInfos.VOID
            : JavaTypeInfo.builder().setClass(javaClass).setUtil(this).build();
    }

    /**
     * The Apex type a Java type stands for in a signature: String, void and the collections map to
     * their Apex types, other classes to Java types. A void parameter is null.
     */
    public TypeInfo fromJavaType(Type type, TypeUsage usage) {
        if (type == void.class) {
            // A void parameter yields null, which callers must handle. Void.class is not tested
            // here, but it still reaches the Apex void through createJava at the end.
            return usage == TypeUsage.AS_PARAMETER ? null : TypeInfos.VOID;
        }
        if (type == String.class) {
            return TypeInfos.STRING;
        }
        if (type instanceof ParameterizedType) {
            // The raw type is mapped first. When it has no type arguments, as with a Java class,
            // the actual arguments are dropped; otherwise each is mapped with the same usage, so
            // List<String> becomes the Apex List instantiated with String.
            TypeInfo raw = fromJavaType(((ParameterizedType) type).getRawType(), usage);
            return raw.getTypeArguments().isEmpty() ? raw : GenericTypeInfoFactory.create(raw, Arrays.stream(
                ((ParameterizedType) type).getActualTypeArguments()).map(argument -> fromJavaType(argument, usage))
                .toArray(TypeInfo[]::new));
        }
        // Type variables and wildcards are neither a ParameterizedType nor a Class, so they fall
        // through to Object.
        return type == List.class ? TypeInfos.LIST : type == Set.class ? TypeInfos.SET : type == Map.class ? TypeInfos.MAP
            : type instanceof Class ? createJava((Class<?>) type) : TypeInfos.OBJECT;
    }

    /** The Java class that implements an Apex type; null when none. */
    public Class<?> fromApexType(TypeInfo type) {
        BasicType basicType = type.getBasicType();
        // Collections are tested by basic type first, so an instantiated List still maps to
        // java.util.List. Wrapper types give their backing class and Java types give their class.
        return basicType == BasicType.LIST ? List.class : basicType == BasicType.SET ? Set.class
            : basicType == BasicType.MAP ? Map.class
            : type instanceof WrapperTypeInfo ? ((WrapperTypeInfo) type).getJavaType()
            : type instanceof JavaTypeInfo ? ((JavaTypeInfo) type).getJavaClass() : null;
    }

    /** The class of that name; null when there is none. Raw, so that tests can stub any class. */
    @SuppressWarnings("rawtypes")
    public Class lookupClass(String className) {
        try {
            // LinkageError is caught as well, so a class that is found but fails to link or
            // initialize also yields null.
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
