/*
 * Keys a backing HashMap by the lowercase form of each key and stores the caller's key with the
 * value in an entry. Lookups therefore ignore case, while iteration shows the stored spellings.
 * Every overridden operation folds its key first. AbstractMap builds the remaining operations on
 * entrySet.
 */
package apex.jorje.semantic.common.iterable;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A map whose string keys ignore case. Entries keep the key as first put.
 */
public class CaseInsensitiveMap<V> extends AbstractMap<String, V> {

    private final Map<String, Map.Entry<String, V>> entries = new HashMap<>();

    public static <V> Builder<V> builder() {
        return new Builder<>();
    }

    /**
     * Locale.ROOT keeps the folding independent of the default locale. A null key stays null and
     * is stored under the HashMap's null key.
     */
    private static String fold(Object key) {
        return key == null ? null : key.toString().toLowerCase(Locale.ROOT);
    }

    @Override
    public V get(Object key) {
        Map.Entry<String, V> entry = entries.get(fold(key));
        return entry == null ? null : entry.getValue();
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(fold(key));
    }

    @Override
    public V put(String key, V value) {
        // Put replaces the whole entry, so put("Foo", 1) followed by put("FOO", 2) iterates as
        // FOO=2.
        Map.Entry<String, V> old = entries.put(fold(key), new SimpleEntry<>(key, value));
        return old == null ? null : old.getValue();
    }

    @Override
    public V remove(Object key) {
        Map.Entry<String, V> old = entries.remove(fold(key));
        return old == null ? null : old.getValue();
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public int size() {
        return entries.size();
    }

    @Override
    public Set<Map.Entry<String, V>> entrySet() {
        // A live view over the backing entries. Removing through its iterator removes from the
        // map, but the view has no add.
        return new AbstractSet<Map.Entry<String, V>>() {
            @Override
            public Iterator<Map.Entry<String, V>> iterator() {
                return entries.values().iterator();
            }

            @Override
            public int size() {
                return entries.size();
            }
        };
    }

    public static class Builder<V> {
        private final CaseInsensitiveMap<V> map = new CaseInsensitiveMap<>();

        public Builder<V> put(String key, V value) {
            map.put(key, value);
            return this;
        }

        /**
         * Returns the builder's own map rather than a copy, so puts on the builder afterwards
         * still change it.
         */
        public Map<String, V> build() {
            return map;
        }
    }
}
