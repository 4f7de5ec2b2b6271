/*
 * Gives every node of the parsed-source model structural equality, hashing and printing by reading
 * its instance fields through reflection. A per-class field list is built once and cached, and
 * values() reads those fields in that fixed order for equals, hashCode and toString alike, so the
 * three always agree. Locations are fields too, so identical code at two places makes unequal
 * nodes.
 */
package apex.jorje.data;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the parsed-source model: nodes hold public final fields and are equal when they are of
 * the same class and their fields are equal.
 */
public abstract class Data {

    /**
     * Shared by all threads; computeIfAbsent builds each class's list once per key and later calls
     * reuse it, which keeps the field order fixed for that class.
     */
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    private static List<Field> fields(Class<?> type) {
        return FIELDS.computeIfAbsent(type, t -> {
            List<Field> result = new ArrayList<>();
            // Walks from the concrete class up to, but not into, Data, so subclass fields come
            // first: for AnnotationKeyValue the order is key, value, then loc.
            for (Class<?> c = t; c != Data.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        result.add(field);
                    }
                }
            }
            return result;
        });
    }

    private Object[] values() {
        List<Field> fields = fields(getClass());
        Object[] values = new Object[fields.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = fields.get(i).get(this);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o != null && o.getClass() == getClass() && Arrays.equals(values(), ((Data) o).values());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass().getName(), Arrays.hashCode(values()));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + Arrays.toString(values());
    }
}
