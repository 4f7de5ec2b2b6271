/*
 * Exposes the Java class behind a built-in Apex type.
 */
package apex.jorje.semantic.symbol.type;

/**
 * A built-in type implemented by a Java class, such as String or Integer.
 */
public interface WrapperTypeInfo extends StandardTypeInfo {
    Class<?> getJavaType();
}
