/*
 * Checks hasMultiValues with a single plain value and with an array of matchers, each time on a
 * multimap holding only foo→bar.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.Matcher;
import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class IsMultiMapWithValuesTest {

    @Test
    public void testHasMultiValues() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");
        MatcherAssert.assertThat(multimap, IsMultiMapWithValues.hasMultiValues("bar"));
    }

    @Test
    public void testBadHasMultiValues() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");
        // The raw Matcher array selects the matcher overload; "bar" contains "a", so
        // stringContainsInOrder accepts it and this assertion passes.
        MatcherAssert.assertThat(multimap,
                IsMultiMapWithValues.hasMultiValues(new Matcher[]{Matchers.stringContainsInOrder("a")}));
    }
}
