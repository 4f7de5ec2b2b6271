/*
 * Offers collectors that gather a stream into an ArrayList and then wrap it as an unmodifiable
 * list view.
 */
package apex.jorje.semantic.common.iterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Collectors and helpers over iterables.
 */
public final class MoreIterables {

    private MoreIterables() {
    }

    public static <T> Collector<T, ?, List<T>> toUnmodifiableList() {
        return Collectors.collectingAndThen(Collectors.toCollection(ArrayList::new), Collections::unmodifiableList);
    }

    /**
     * expectedSize only presizes the ArrayList; more or fewer elements are still collected.
     */
    public static <T> Collector<T, ?, List<T>> toUnmodifiableList(int expectedSize) {
        return Collectors.collectingAndThen(Collectors.toCollection(() -> new ArrayList<>(expectedSize)),
            Collections::unmodifiableList);
    }
}
