/*
 * Tests the FileBaseSystemNamespace rule, which resolves a one-part name as the short relative
 * path system/<name> through symbols.find, not under the built-in api root. Exactly one part is
 * required, and two parts fail an assertion.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.Test;

public class FileBaseSystemNamespaceTest extends ResolveRuleTest {

    /**
     * With no stub, find returns null and so does the rule.
     */
    @Test
    public void testNoSystemType() {
        assertThat(
                TypeNameResolveRules.FileBaseSystemNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                nullValue());
    }

    /**
     * Only the relative path system/foo is stubbed, and the rule must form exactly that path.
     */
    @Test
    public void testFileBasedSystemType() {
        when(symbols.find(referencingType, "system/foo")).thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FileBaseSystemNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * Two parts trip the assertion.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.FileBaseSystemNamespace.INSTANCE.lookup(
                symbols, referencingType, newArrayList("foo", "bar"));
    }
}
