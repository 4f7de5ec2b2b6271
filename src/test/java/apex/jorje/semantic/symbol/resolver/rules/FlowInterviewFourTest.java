/*
 * Tests FlowInterviewTypeFour, which resolves a four-part name flow.interview.<namespace>.<name>
 * through the provider's getFlowInterviewType. setUp gives the mocked referencingType the
 * namespace NAMESPACE before each test. Each test stubs the provider for NAMESPACE and foo, so a
 * null result means the rule either rejected the name or called the provider with other arguments.
 * Exactly four parts are required.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.IsNull.nullValue;
import static org.mockito.Mockito.when;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FlowInterviewFourTest extends ResolveRuleTest {

    /**
     * Runs before each test; without this stub, the mock's getNamespace would return null.
     */
    @BeforeMethod
    public void setUp() {
        when(referencingType.getNamespace()).thenReturn(NAMESPACE);
    }

    /**
     * The third part is the string form of NAMESPACE. With flow and interview in front of it, the
     * provider call matches the stub and the stubbed type is returned.
     */
    @Test
    public void testLookup() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "interview", NAMESPACE.toString(), "foo")),
                isType(lookupType));
    }

    /**
     * The second part must be interview; blah makes the result null even though the provider is
     * stubbed.
     */
    @Test
    public void testNoInterview() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "blah", NAMESPACE.toString(), "foo")),
                nullValue());
    }

    /**
     * The first part must be flow; blah makes the result null.
     */
    @Test
    public void testNoFlow() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("blah", "interview", NAMESPACE.toString(), "foo")),
                nullValue());
    }

    /**
     * A namespace part of blah does not lead to the stubbed NAMESPACE call, so the result is null.
     */
    @Test
    public void testWrongNamespace() {
        when(provider.getFlowInterviewType(symbols, referencingType, NAMESPACE, "foo"))
                .thenReturn(lookupType);

        assertThat(
                TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE.lookup(
                        symbols, referencingType, newArrayList("flow", "interview", "blah", "foo")),
                nullValue());
    }

    /**
     * Three parts fail the assertion, because this rule takes exactly four.
     */
    @Test(expectedExceptions = {AssertionError.class})
    public void testInvalidTypeName() {
        TypeNameResolveRules.FlowInterviewTypeFour.INSTANCE.lookup(
                symbols, referencingType, newArrayList("flow", "interview", "foo"));
    }
}
