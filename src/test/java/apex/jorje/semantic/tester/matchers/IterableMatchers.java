/*
 * Turns an iterable of expected values into matchers that compare each element by equality, either
 * in order or in any order.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;

import com.google.common.collect.Iterables;

import java.util.Collection;
import java.util.List;
import java.util.stream.StreamSupport;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.collection.IsIterableContainingInAnyOrder;

public class IterableMatchers {
    public static <T> Matcher<Iterable<? extends T>> contains(Iterable<? extends T> values) {

        // An empty input yields emptyIterable, which accepts only an iterable with no elements;
        // otherwise each value is wrapped in is, and contains needs the same count in the same
        // order.
        return Iterables.isEmpty(values) ? Matchers.emptyIterable() :
                Matchers.contains((List) StreamSupport.stream(values.spliterator(), false).map(Matchers::is)
                        .collect(MoreIterables.toUnmodifiableList()));
    }

    @SuppressWarnings("unchecked")
    public static <T> Matcher<Iterable<? extends T>> containsInAnyOrder(Iterable<? extends T> values) {

        // As above, but containsInAnyOrder pairs each element with one unused matcher, so expected
        // [1, 2] accepts [2, 1] but not [1, 1].
        return Iterables.isEmpty(values) ? Matchers.emptyIterable() :
                (Matcher) new IsIterableContainingInAnyOrder(
                        (Collection) StreamSupport.stream(values.spliterator(), false).map(Matchers::is)
                                .collect(MoreIterables.toUnmodifiableList()));
    }
}
