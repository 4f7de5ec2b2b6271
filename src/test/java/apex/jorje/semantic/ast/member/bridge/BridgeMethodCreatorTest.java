/*
 * Checks that BridgeMethodCreator produces a bridge method only when the candidate method is
 * user-written and its bridge reports itself as required. Each test stubs the mocked Bridge and
 * MethodInfo, runs createMethods with an empty symbol resolver, then inspects getMethods. The
 * creator is rebuilt before every test over a single method and a single bridge, so each expected
 * result is either empty or exactly that one created method.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.tester.TestSymbolResolvers;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.emptyIterable;
import static org.hamcrest.collection.IsIterableContainingInOrder.contains;
import static org.mockito.Mockito.when;

/**
 * Test for BridgeMethodCreator.
 */
public class BridgeMethodCreatorTest {
    /**
     * Empty resolver shared by all tests; none of them stubs any symbol lookup, it is only handed
     * to createMethods.
     */
    private static final SymbolResolver SYMBOLS = TestSymbolResolvers.createEmptySymbols();

    @Mock
    private MethodInfo methodInfo;
    @Mock
    private Bridge bridge;
    @Mock
    private Method method;
    @Mock
    private AstNode definingNode;

    private BridgeMethodCreator creator;

    @BeforeMethod
    public void setUp() {
        // Mocks are re-created before every test method, so stubbings from one test never leak
        // into the next.
        MockitoAnnotations.initMocks(this);
        // Links the mocked Method to the mocked MethodInfo; without it the mock would return null
        // and the required and getGenerated stubs could not be reached through the method.
        when(method.getMethodInfo()).thenReturn(methodInfo);
        creator = new BridgeMethodCreator(definingNode, Lists.newArrayList(method), ImmutableSet.of(bridge));
    }

    @Test
    public void testNonUserMethodNotBridged() {
        when(bridge.required(methodInfo)).thenReturn(true);
        // ANONYMOUS marks a non-user method, so the test expects nothing even though the bridge
        // says it is required.
        when(methodInfo.getGenerated()).thenReturn(Generated.ANONYMOUS);

        creator.createMethods(SYMBOLS);

        assertThat(creator.getMethods(), emptyIterable());
    }

    @Test
    public void testNotRequiredUserMethodBridged() {
        // User method whose bridge says no, so nothing may be created.
        when(bridge.required(methodInfo)).thenReturn(false);
        when(methodInfo.getGenerated()).thenReturn(Generated.USER);

        creator.createMethods(SYMBOLS);

        assertThat(creator.getMethods(), emptyIterable());
    }

    @Test
    public void testRequiredUserMethodBridged() {
        when(bridge.required(methodInfo)).thenReturn(true);
        // The bridge hands back the same mocked Method, so contains(method) checks that exactly
        // one created method ends up in the result.
        when(bridge.create(creator, methodInfo)).thenReturn(method);
        when(methodInfo.getGenerated()).thenReturn(Generated.USER);

        creator.createMethods(SYMBOLS);

        assertThat(creator.getMethods(), contains(method));
    }
}
