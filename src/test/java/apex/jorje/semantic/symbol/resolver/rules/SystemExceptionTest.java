/*
 * Tests two exception rules. TwoPartSystemExceptions resolves "system.exception" to the base
 * exception type and resolves other "system.X" names by calling the resolver's find with X
 * appended to "com/salesforce/api/exception/". ArrayException answers the one-part name
 * "arrayexception" with whatever find returns for "listexception". Both rules apply at V146 and
 * V148. The last three tests check that one- and two-part names surface as an AssertionError from
 * NamespaceOuterInner.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.ArrayException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.TwoPartSystemExceptions;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

public class SystemExceptionTest extends ResolveRuleTest {

    @Test
    public void testNoException() {
        // "foo.bar" has the wrong prefix, and "system.bar" gets null because find is not stubbed,
        // so the mock returns null. "foo.exception" is rejected for its prefix.
        assertThat(TwoPartSystemExceptions.INSTANCE.lookup(symbols, referencingType, newArrayList("foo", "bar")), nullValue());
        assertThat(TwoPartSystemExceptions.INSTANCE.lookup(symbols, referencingType, newArrayList("system", "bar")), nullValue());
        assertThat(TwoPartSystemExceptions.INSTANCE.lookup(symbols, referencingType, newArrayList("foo", "exception")), nullValue());
    }

    @Test
    public void testBaseException() {
        // No find stub exists for this name, yet the result is the base type, so this case does
        // not depend on the resolver.
        assertThat(TwoPartSystemExceptions.INSTANCE.lookup(symbols, referencingType, newArrayList("system", "exception")),
                isType(TypeInfos.EXCEPTION));
    }

    @Test
    public void testSystemException() {
        // The stub key is the exception path plus the second name part, "fooexception".
        when(symbols.find(referencingType, "com/salesforce/api/exception/fooexception")).thenReturn(lookupType);

        assertThat(TwoPartSystemExceptions.INSTANCE.lookup(symbols, referencingType, newArrayList("system", "fooexception")),
                isType(lookupType));
    }

    @Test
    public void testPost148ListException() {
        when(symbols.find(referencingType, "com/salesforce/api/exception/listexception")).thenReturn(lookupType);
        // "arrayexception" is stubbed to a different type. A result of lookupType therefore proves
        // the rule searches for "listexception" and not for the name it was given.
        when(symbols.find(referencingType, "com/salesforce/api/exception/arrayexception")).thenReturn(referencingType);

        // Any one-part name other than "arrayexception" gives null.
        assertThat(ArrayException.INSTANCE.lookup(symbols, referencingType, newArrayList("notexception")), nullValue());

        assertThat(ArrayException.INSTANCE.lookup(symbols, referencingType, newArrayList("arrayexception")),
                isType(lookupType));
    }

    /**
     * Each row holds a rule, a version and whether the rule is expected to apply at that version.
     */
    @DataProvider
    Object[][] versionData() {
        return new Object[][] {
                {ArrayException.INSTANCE, Version.V146, true},
                {ArrayException.INSTANCE, Version.V148, true},
                {TwoPartSystemExceptions.INSTANCE, Version.V146, true},
                {TwoPartSystemExceptions.INSTANCE, Version.V148, true}
        };
    }

    @Test(dataProvider = "versionData")
    public void testIsApplicable(TypeNameResolveRule rule, Version version, boolean expected) {
        assertThat(rule.isApplicableToVersion(version), is(expected));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInvalidTwoPartSystemExceptions() {
        // A single part is too short for NamespaceOuterInner and surfaces as an AssertionError.
        TypeNameResolveRules.NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType, newArrayList("foo"));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInvalidPost148ListException() {
        // Two parts are also too short for NamespaceOuterInner.
        TypeNameResolveRules.NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType, newArrayList("foo", "bar"));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInvalidPre146ListException() {
        // Same two-part input as the test above, with the same expected AssertionError.
        TypeNameResolveRules.NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType, newArrayList("foo", "bar"));
    }
}
