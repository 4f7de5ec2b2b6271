/*
 * Tests the PreV148SystemSystemException rule on three-part names. When the first two parts are
 * both "system", the tested last parts "exception" and "fooexception" both resolve to the base
 * exception type, while "foo" gives null. A wrong first or second part also gives null. The rule
 * applies up to and including V148 but not at V190, and a name with only two parts surfaces as an
 * AssertionError.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.PreV148SystemSystemException;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

import com.google.common.collect.Lists;

import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;

public class PreV148SystemSystemExceptionTest extends ResolveRuleTest {

    @Test
    public void testLookup() {
        assertThat(PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "system", "exception")),
                isType(TypeInfos.EXCEPTION));

        // Always return the same exception regardless of what is being looked up
        assertThat(PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "system", "fooexception")),
                isType(TypeInfos.EXCEPTION));

        // The second part is checked as well as the first, so "system.notsystem.exception" is
        // rejected.
        assertThat(PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "notsystem", "exception")),
                nullValue());
        assertThat(PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("notsystem", "system", "exception")),
                nullValue());
        // Both leading parts match here, yet the result is null, so the last part on its own
        // decides whether the name is accepted.
        assertThat(PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "system", "foo")),
                nullValue());
    }

    @Test
    public void testApplicableVersion() {
        // V190 lies past the rule's upper bound and is rejected.
        assertThat(PreV148SystemSystemException.INSTANCE.isApplicableToVersion(Version.V190), is(false));
        // V148 itself is accepted, so the upper bound is inclusive.
        assertThat(PreV148SystemSystemException.INSTANCE.isApplicableToVersion(Version.V148), is(true));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testInvalidTypeName() {
        // A two-part name is shorter than the three parts this rule works on, and the rule reports
        // that with an AssertionError rather than a null result.
        PreV148SystemSystemException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "system"));
    }
}
