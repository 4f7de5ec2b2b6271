/*
 * Checks `isTypeVisible` when the access evaluator refuses every namespace. A type in NAMESPACE_A
 * is expected to be invisible from `TestConstants.FOO`. It is expected to stay visible to another
 * type in the same namespace, so the refusal is not expected to apply between two types of one
 * namespace.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestConstants;

import org.testng.annotations.Test;

import static apex.jorje.semantic.symbol.visibility.Visibility.isTypeVisible;
import static apex.jorje.semantic.tester.TestConstants.NAMESPACE_A;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class NamespaceVisibilityTest {

    /**
     * Only the namespace check is overridden, and it answers false for any namespace; all other
     * behaviour comes from `TestAccessEvaluator`.
     */
    private static final AccessEvaluator NAMESPACE_NOT_VISIBLE_EVALUATOR = new TestAccessEvaluator() {
        @Override
        public boolean isAccessibleOrTrustedNamespace(Namespace namespace) {
            return false;
        }
    };

    @Test
    public void testInaccessibleNamespace() {
        // Built with `build()` and no modifiers; only the name and namespace are set.
        TypeInfo nonEmptyNamespace = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("ArgType")
                .setNamespace(NAMESPACE_A)
                .build();

        assertThat(isTypeVisible(
                NAMESPACE_NOT_VISIBLE_EVALUATOR,
                TestConstants.FOO,
                nonEmptyNamespace,
                false), is(false));
    }

    @Test
    public void testVisibleIfInSameInaccessibleNamespace() {
        // Both types are placed in NAMESPACE_A, the same namespace the evaluator refuses.
        TypeInfo typeAInNamespaceA = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("TypeA")
                .setNamespace(NAMESPACE_A)
                .build();
        TypeInfo typeBInNamespaceA = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("TypeB")
                .setNamespace(NAMESPACE_A)
                .build();

        assertThat(isTypeVisible(
                NAMESPACE_NOT_VISIBLE_EVALUATOR,
                typeAInNamespaceA,
                typeBInNamespaceA,
                false), is(true));
    }


}
