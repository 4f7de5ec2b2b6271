/*
 * Tests the BuiltInNamespace rule, which takes a two-part name and looks it up through
 * symbols.find as one path under the built-in api root. For example, foo and bar become the path
 * ending in foo/bar. Exactly two parts are required, and one part fails an assertion.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.Test;

public class BuiltInNamespaceTest extends ResolveRuleTest {

    /**
     * With nothing stubbed, find returns null and so does the rule.
     */
    @Test
    public void testNoSystemType() {
        assertThat(
                TypeNameResolveRules.BuiltInNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo", "bar")),
                nullValue());
    }

    /**
     * Uses is rather than isType, so the rule must return a type equal to the one find gave.
     */
    @Test
    public void testSystemType() {
        when(symbols.find(referencingType, "com/salesforce/api/foo/bar")).thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo", "bar")),
                is(lookupType));
    }

    /**
     * A single part trips the rule's assertion.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.BuiltInNamespace.INSTANCE.lookup(
                symbols, referencingType, newArrayList("foo"));
    }
}
