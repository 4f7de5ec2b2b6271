/*
 * Checks `Visibility.isMethodAllowCertifiedApexVisible` against a mocked `AccessEvaluator`. A
 * shared modifier group holding only the AllowCertifiedApex annotation is passed in the second
 * argument in one test and in the third in the others, with an empty group in the remaining slot.
 * The result is expected to follow the evaluator's `isTrustedApplication` answer. Mocks are
 * initialized once, and each test stubs the trusted flag itself before calling.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.tester.TestModifierGroups;

import org.mockito.Mock;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

import static apex.jorje.data.JadtFactory.annotation;
import static apex.jorje.semantic.symbol.visibility.Visibility.isMethodAllowCertifiedApexVisible;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Mockito.when;
import static org.mockito.MockitoAnnotations.initMocks;

public class AllowCertifiedApexVisibilityTest {

    /**
     * The annotation is added and resolved, and then the whole group is resolved, so tests receive
     * a fully resolved group that they share and never change.
     */
    private static final ModifierGroup ALLOW_CERTIFIED_APEX_MODIFIER_GROUP = ModifierGroup.builder().addAnnotationAndResolve(annotation(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX.getApexName())).build().resolve();

    @Mock
    private AccessEvaluator accessEvaluator;

    @BeforeTest
    public void before() {
        initMocks(this);
    }

    @Test()
    public void testAllowCertifiedApexVisibleThroughClass() {
        when(accessEvaluator.isTrustedApplication()).thenReturn(true);
        ModifierGroup accessedClassModifiers = TestModifierGroups.EMPTY;
        // Here the empty group is the second argument and the annotated group the third; a trusted
        // application is expected to see the method.
        assertThat(isMethodAllowCertifiedApexVisible(accessEvaluator, accessedClassModifiers, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP), is(true));
    }

    @Test()
    public void testAllowCertifiedApexVisibleThroughMethod() {
        when(accessEvaluator.isTrustedApplication()).thenReturn(true);
        ModifierGroup accessedMethodModifiers = TestModifierGroups.EMPTY;
        // The groups are swapped relative to the previous test: the annotation sits in the second
        // argument and the third is empty, and visibility is still expected.
        assertThat(isMethodAllowCertifiedApexVisible(accessEvaluator, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP, accessedMethodModifiers), is(true));
    }

    @Test()
    public void testAllowCertifiedApexNotVisible() {
        // With the annotation present but an untrusted application, the method is expected to stay
        // invisible, so the annotation alone does not grant access.
        when(accessEvaluator.isTrustedApplication()).thenReturn(false);
        ModifierGroup accessedMethodModifiers = TestModifierGroups.EMPTY;
        assertThat(isMethodAllowCertifiedApexVisible(accessEvaluator, ALLOW_CERTIFIED_APEX_MODIFIER_GROUP, accessedMethodModifiers), is(false));
    }

}
