/*
 * Checks hasMultiEntry on a HashMultimap where foo maps to 1 and 2 and bar maps to 1.
 */
package apex.jorje.semantic.tester.matchers;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.Test;

public class IsMultiMapContainingTest {

    @Test
    public void testHasMultiEntry() {
        Multimap<String, Integer> map = HashMultimap.create();
        map.put("foo", 1);
        map.put("foo", 2);
        map.put("bar", 1);
        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("foo", 1, 2));
        // Both orders of foo's values pass because value order is ignored; bar matches with its
        // single value.
        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("foo", 2, 1));
        MatcherAssert.assertThat(map, IsMultiMapContaining.hasMultiEntry("bar", 1));
    }
}
