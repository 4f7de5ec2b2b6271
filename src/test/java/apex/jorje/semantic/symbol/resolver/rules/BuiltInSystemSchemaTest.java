/*
 * Tests the BuiltInSystemSchema rule, which resolves a one-part name by trying built-in paths
 * through symbols.find. The paths covered are the system, exception and schema folders with the
 * name appended, and the bare name under the api root. Each test stubs one path on the mocked
 * symbols, so a hit proves the rule tries that path; with none stubbed, the result is null. A
 * two-part name fails an assertion.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.Test;

public class BuiltInSystemSchemaTest extends ResolveRuleTest {

    /**
     * Nothing is stubbed, so every candidate path returns null.
     */
    @Test
    public void testNoType() {
        assertThat(
                TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                nullValue());
    }

    /**
     * Only system/foo under the api root answers.
     */
    @Test
    public void testSystemType() {
        when(symbols.find(referencingType, "com/salesforce/api/system/foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * Only exception/foo answers, so the exception folder is among the paths tried.
     */
    @Test
    public void testExceptionType() {
        when(symbols.find(referencingType, "com/salesforce/api/exception/foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * Only schema/foo answers.
     */
    @Test
    public void testSchemaType() {
        when(symbols.find(referencingType, "com/salesforce/api/schema/foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("foo")),
                isType(lookupType));
    }

    /**
     * database resolves directly under the api root, with no folder in between.
     */
    @Test
    public void testNoNamespaceType() {
        when(symbols.find(referencingType, "com/salesforce/api/database")).thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("database")),
                isType(lookupType));
    }

    /**
     * Two parts trip the assertion, which needs assertions enabled.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.BuiltInSystemSchema.INSTANCE.lookup(
                symbols, referencingType, newArrayList("foo", "bar"));
    }
}
