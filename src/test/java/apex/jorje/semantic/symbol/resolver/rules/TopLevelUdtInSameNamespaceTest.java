/*
 * Tests the TopLevelUdtInSameNamespace rule, which resolves a one-part name by calling the
 * resolver's find. Without a namespace the key is the bare name. When the referencing type has a
 * namespace, the key is that namespace, a slash, and the name. A two-part name surfaces as an
 * AssertionError.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.TopLevelUdtInSameNamespace;

import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.mockito.Mockito.when;

public class TopLevelUdtInSameNamespaceTest extends ResolveRuleTest {

    @Test
    public void testNoNamespace() {
        // getNamespace is not stubbed here, so the mock returns null and the key is just "foo".
        when(symbols.find(referencingType, "foo")).thenReturn(lookupType);

        assertThat(TopLevelUdtInSameNamespace.INSTANCE.lookup(symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    @Test
    public void testNamespace() {
        when(referencingType.getNamespace()).thenReturn(NAMESPACE);
        // NAMESPACE is rendered as "namespace__module", which gives the key
        // "namespace__module/foo".
        when(symbols.find(referencingType, "namespace__module/foo")).thenReturn(lookupType);

        assertThat(TopLevelUdtInSameNamespace.INSTANCE.lookup(symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInvalidTypeName() {
        // A two-part name does not fit a rule for top-level types and raises an AssertionError.
        TopLevelUdtInSameNamespace.INSTANCE.lookup(symbols, referencingType, newArrayList("foo", "bar"));
    }

}
