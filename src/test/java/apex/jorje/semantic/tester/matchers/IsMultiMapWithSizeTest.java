/*
 * Checks the size matcher on an ArrayListMultimap holding one pair and on a newly created one with
 * no puts.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.Test;

public class IsMultiMapWithSizeTest {

    @Test
    public void testAMultiMapWithSize() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        multimap.put("foo", "bar");
        // A single put of foo→bar gives one pair, so size 1 matches.
        MatcherAssert.assertThat(multimap, IsMultiMapWithSize.aMultiMapWithSize(1));
    }

    @Test
    public void testAnEmptyMultiMap() throws Exception {
        Multimap<String, String> multimap = ArrayListMultimap.create();
        MatcherAssert.assertThat(multimap, IsMultiMapWithSize.anEmptyMultiMap());
    }
}
