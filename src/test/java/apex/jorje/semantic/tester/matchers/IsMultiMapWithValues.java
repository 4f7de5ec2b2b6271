/*
 * Matches a Guava multimap by the flat collection of all its values, ignoring keys, and hands that
 * collection to an iterable matcher. The varargs factories wrap contains, so the values must
 * appear in iteration order with the same count. ErrorMatchers uses this to match multimaps of
 * errors.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.Multimap;

import java.util.Collection;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsMultiMapWithValues<V> extends TypeSafeDiagnosingMatcher<Multimap<?, V>> {

    private final Matcher<Iterable<? extends V>> matcher;

    private IsMultiMapWithValues(Matcher<Iterable<? extends V>> matcher) {
        this.matcher = matcher;
    }

    @SafeVarargs
    public static <V> IsMultiMapWithValues<V> hasMultiValues(V... value) {
        return hasMultiValues(Matchers.contains(value));
    }

    @SafeVarargs
    public static <V> IsMultiMapWithValues<V> hasMultiValues(Matcher<V>... matchers) {
        return hasMultiValues(Matchers.contains(matchers));
    }

    public static <V> IsMultiMapWithValues<V> hasMultiValues(Matcher<Iterable<? extends V>> matcher) {
        return new IsMultiMapWithValues<V>(matcher);
    }

    @Override
    protected boolean matchesSafely(Multimap<?, V> item, Description mismatchDescription) {
        // values() joins every key's values in the multimap's own iteration order, which decides
        // whether an ordered matcher passes.
        Collection<V> values = item.values();

        mismatchDescription.appendText("multimap with values ");
        // Mismatch text is written before the result is known; hamcrest prints it only on failure.
        matcher.describeMismatch(values, mismatchDescription);

        return matcher.matches(values);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("multimap with values ");
        matcher.describeTo(description);
    }
}
