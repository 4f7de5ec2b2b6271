/*
 * Tests the BuiltInMethodNamespace rule, which maps a one-part name to candidate built-in paths
 * and asks symbols.find for each. The mocked symbols answers only the path a test stubs, so a hit
 * shows the rule tries that path. The paths covered are the system and schema folders with the
 * name appended, and a bare name such as database directly under the api root. With nothing
 * stubbed, Mockito returns null and so does the rule.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.Test;

public class BuiltInMethodNamespaceTest extends ResolveRuleTest {

    /**
     * No find call is stubbed, so every candidate path yields null and the rule returns null.
     */
    @Test
    public void testNoType() {
        assertThat(
                TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                nullValue());
    }

    /**
     * Only the system-folder path is stubbed; the rule must build exactly that path from foo.
     */
    @Test
    public void testSystemType() {
        when(symbols.find(referencingType, "com/salesforce/api/system/foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * Same as testSystemType with the schema folder, so the rule tries schema as well as system.
     */
    @Test
    public void testSchemaType() {
        when(symbols.find(referencingType, "com/salesforce/api/schema/foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * database is found directly under the api root, with no namespace folder between them.
     */
    @Test
    public void testNoNamespaceType() {
        when(symbols.find(referencingType, "com/salesforce/api/database")).thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("database")),
                isType(lookupType));
    }

    /**
     * Two parts are rejected by an assertion, so assertions must be enabled.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.BuiltInMethodNamespace.INSTANCE.lookup(
                symbols, referencingType, newArrayList("foo", "bar"));
    }
}
