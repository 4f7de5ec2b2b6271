/*
 * Matches a Guava multimap that has a key equal to a given key whose values are exactly a given
 * set in any order. It views the multimap through asMap() and delegates to hamcrest's
 * IsMapContaining.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.Multimap;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;
import org.hamcrest.collection.IsMapContaining;
import org.hamcrest.core.IsEqual;

public class IsMultiMapContaining<K, V> extends TypeSafeDiagnosingMatcher<Multimap<? extends K, ? extends V>> {

    /**
     * Raw type, because its value side matches the whole Collection each key maps to rather than
     * single values.
     */
    private final IsMapContaining matcher;

    private IsMultiMapContaining(Matcher<? extends K> keyMatcher, Matcher<Iterable<? extends V>> valueMatcher) {
        this.matcher = new IsMapContaining(keyMatcher, valueMatcher);
    }

    @SafeVarargs
    public static <K, V> IsMultiMapContaining<K, V> hasMultiEntry(K key, V... value) {
        // containsInAnyOrder also requires the same count, so hasMultiEntry("foo", 1) fails when
        // foo also maps to 2.
        return new IsMultiMapContaining<>(IsEqual.equalTo(key), Matchers.containsInAnyOrder(value));
    }

    @Override
    protected boolean matchesSafely(Multimap<? extends K, ? extends V> item, Description mismatchDescription) {
        mismatchDescription.appendText("multimap with ");
        matcher.describeMismatchSafely(item.asMap(), mismatchDescription);
        return matcher.matchesSafely(item.asMap());
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("multimap with ");
        matcher.describeTo(description);
    }
}
