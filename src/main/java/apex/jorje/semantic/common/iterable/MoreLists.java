/*
 * Flattens groups of values into a two-dimensional array of one-column rows.
 */
package apex.jorje.semantic.common.iterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers over lists.
 */
public final class MoreLists {

    private MoreLists() {
    }

    /**
     * One row a value, each row holding that value alone, for TestNG data providers.
     */
    @SafeVarargs
    public static <T> Object[][] to2dArray(Class<T> type, Iterable<? extends T>... groups) {
        List<Object[]> rows = new ArrayList<>();
        for (Iterable<? extends T> group : groups) {
            for (T value : group) {
                // type.cast throws ClassCastException for a value of another type, while null
                // values pass through. Groups of 2 and 3 values give 5 rows.
                rows.add(new Object[] {type.cast(value)});
            }
        }
        return rows.toArray(new Object[0][]);
    }
}
