/*
 * Tests FlowInterviewTypeThree, which resolves flow.interview.<name> with no namespace part. setUp
 * sets the mocked referencingType's namespace to NAMESPACE. testLookup and testWrongNamespace
 * together show that the provider is asked with that namespace, not APEX. A match needs flow,
 * interview and a provider answer for foo. Two parts fail an assertion.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.compiler.Namespaces.APEX;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.IsNull.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FlowInterviewThreeTest extends ResolveRuleTest {

    /**
     * Supplies the namespace that the rule passes on to the provider.
     */
    @BeforeMethod
    public void setUp() {
        when(referencingType.getNamespace()).thenReturn(NAMESPACE);
    }

    /**
     * flow.interview.foo reaches the provider with NAMESPACE and foo, which returns the stubbed
     * type.
     */
    @Test
    public void testLookup() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "interview", "foo")),
                isType(lookupType));
    }

    /**
     * The second part must be interview, or the result is null.
     */
    @Test
    public void testNoInterview() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "blah", "foo")),
                nullValue());
    }

    /**
     * The first part must be flow, or the result is null.
     */
    @Test
    public void testNoFlow() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("blah", "interview", "foo")),
                nullValue());
    }

    /**
     * The stub is keyed on APEX, not the referencing type's NAMESPACE, and the expected null shows
     * the rule did not ask for APEX here.
     */
    @Test
    public void testWrongNamespace() {
        when(provider.getFlowInterviewType(symbols, referencingType, APEX, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "interview", "foo")),
                nullValue());
    }

    /**
     * Two parts fail the assertion, because this rule takes exactly three.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.FlowInterviewTypeThree.INSTANCE.lookup(
                symbols, referencingType, newArrayList("flow", "interview"));
    }
}
