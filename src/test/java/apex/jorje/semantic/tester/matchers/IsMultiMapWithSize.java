/*
 * Matches a Guava multimap by its size, read as a feature and passed to an integer matcher; the
 * int and empty forms both wrap equalTo.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.Multimap;

import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.hamcrest.core.IsEqual;

public class IsMultiMapWithSize<K, V> extends FeatureMatcher<Multimap<? extends K, ? extends V>, Integer> {
    private IsMultiMapWithSize(Matcher<? super Integer> subMatcher) {
        super(subMatcher, "a multi map with size", "multi map size");
    }

    public static <K, V> Matcher<Multimap<? extends K, ? extends V>> aMultiMapWithSize(Matcher<? super Integer> sizeMatcher) {
        return new IsMultiMapWithSize<>(sizeMatcher);
    }

    public static <K, V> Matcher<Multimap<? extends K, ? extends V>> aMultiMapWithSize(int size) {
        Matcher<? super Integer> matcher = IsEqual.equalTo(size);
        return aMultiMapWithSize(matcher);
    }

    public static <K, V> Matcher<Multimap<? extends K, ? extends V>> anEmptyMultiMap() {
        return aMultiMapWithSize(IsEqual.equalTo(0));
    }

    @Override
    protected Integer featureValueOf(Multimap<? extends K, ? extends V> actual) {
        return actual.size();
    }
}
