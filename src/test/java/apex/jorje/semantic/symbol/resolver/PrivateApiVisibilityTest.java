/*
 * Checks that Visibility.isMethodPrivateApiVisible returns true when the mocked access evaluator
 * grants the private-API org permission and the private-API annotated modifier group is passed in
 * either the second or the third argument, and returns false when that permission is denied. Each
 * test stubs hasPermission on the shared mock before the call and puts an empty group in the other
 * argument slot.
 */
package apex.jorje.semantic.symbol.resolver;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Mockito.when;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestModifierGroups;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

public class PrivateApiVisibilityTest {

    /**
     * Holds only the private-API annotation, and resolve() runs on the built group before any test
     * uses it; all three tests share this instance.
     */
    private static final ModifierGroup PRIVATE_API_MODIFIER_GROUP =
            ModifierGroup.builder()
                    .addAnnotationAndResolve(JadtFactory.annotation(AnnotationTypeInfos.PRIVATE_API.getApexName()))
                    .build()
                    .resolve();

    @Mock
    private AccessEvaluator accessEvaluator;

    @BeforeTest
    public void before() {
        MockitoAnnotations.initMocks(this);
    }

    @Test
    public void testPrivateApiVisibleThroughClass() {
        when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(true);
        assertThat(
                Visibility.isMethodPrivateApiVisible(
                        accessEvaluator, TestModifierGroups.EMPTY, PRIVATE_API_MODIFIER_GROUP),
                is(true));
    }

    @Test
    public void testPrivateApiVisibleThroughMethod() {
        when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(true);
        assertThat(
                Visibility.isMethodPrivateApiVisible(
                        accessEvaluator, PRIVATE_API_MODIFIER_GROUP, TestModifierGroups.EMPTY),
                is(true));
    }

    @Test
    public void testPrivateApiNotVisible() {
        // The annotated group is present here, so a false result shows that the annotation alone
        // does not make the method visible without the permission.
        when(accessEvaluator.hasPermission(PlaceholderOrgPerm.PRIVATE_API)).thenReturn(false);
        assertThat(
                Visibility.isMethodPrivateApiVisible(
                        accessEvaluator, PRIVATE_API_MODIFIER_GROUP, TestModifierGroups.EMPTY),
                is(false));
    }
}
