/*
 * Builds case-insensitive name tables once, at class initialization, by reflecting over the public
 * static constants of the built-in holder classes. Initializing this class therefore initializes
 * those holders.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.services.exception.UnhandledException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;

/**
 * Lookup tables over the built-in constants. All keys ignore case.
 */
public final class TypeInfoTables {

    /** Modifiers by source keyword. */
    public static final Map<String, ModifierTypeInfo> MODIFIER_TYPES =
        constants(ModifierTypeInfos.class, ModifierTypeInfo.class, ModifierTypeInfo::getApexName);
    /** Annotations by name. */
    public static final Map<String, StandardAnnotationTypeInfo> ANNOTATION_TYPES =
        constants(AnnotationTypeInfos.class, StandardAnnotationTypeInfo.class, StandardAnnotationTypeInfo::getApexName);

    /** The types the compiler defines itself, by Apex name. */
    public static final Map<String, TypeInfo> TYPES_BY_APEX_NAME =
        constants(TypeInfos.class, TypeInfo.class, TypeInfo::getApexName);

    private TypeInfoTables() {
    }

    /** The public static constants of the holder that are of the value type, by bytecode name. */
    public static <T extends TypeInfo> Map<String, T> bytecodeNameMap(Class<?> holder, Class<T> valueType) {
        // Restricted to TypeInfo values so that the bytecode name can serve as the key.
        return constants(holder, valueType, TypeInfo::getBytecodeName);
    }

    private static <T> Map<String, T> constants(Class<?> holder, Class<T> valueType, Function<T, String> key) {
        Map<String, T> map = new CaseInsensitiveMap<>();
        try {
            // getFields returns only public fields, inherited ones included; non-public constants
            // are skipped.
            for (Field field : holder.getFields()) {
                // Filters on the declared field type, so a constant declared as a supertype of
                // valueType is left out even if its value would fit.
                if (Modifier.isStatic(field.getModifiers()) && valueType.isAssignableFrom(field.getType())) {
                    // A null receiver reads the static value.
                    T value = valueType.cast(field.get(null));
                    map.put(key.apply(value), value);
                }
            }
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked, naming the holder.
            throw new UnhandledException("Cannot read the constants of " + holder, e);
        }
        // Only the read-only view escapes, so the tables cannot change after initialization.
        return Collections.unmodifiableMap(map);
    }
}
