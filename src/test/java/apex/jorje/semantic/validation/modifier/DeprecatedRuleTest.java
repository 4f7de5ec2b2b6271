/*
 * Checks where the deprecated annotation is accepted and where it conflicts with other modifiers,
 * driving the inherited tester with snippet and message pairs built by getLabel.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class DeprecatedRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // The first row has the annotation on the class and expects the webservice-plus-deprecated
        // message wrapped inside modifier.illegal.defining.type.for. The last row has it on the
        // method itself and expects the same inner message unwrapped.
        return new Object[][] {
                new Object[] {
                        "@deprecated global class Foo { static webservice void m() {} }",
                        getLabel("modifier.illegal.defining.type.for",
                                getLabel("modifier.cannot.be",
                                        ModifierTypeInfos.WEB_SERVICE,
                                        Element.METHOD,
                                        AnnotationTypeInfos.DEPRECATED))
                },
                new Object[] {
                        "global class Foo { @deprecated private static String m() { return 'foo'; } }",
                        getLabel("modifier.requires",
                                AnnotationTypeInfos.DEPRECATED, Element.METHOD, ModifierTypeInfos.GLOBAL)
                },
                new Object[] {
                        "global abstract class Foo { @deprecated abstract global void m(Object o); }",
                        getLabel("modifier.cannot.be",
                                ModifierTypeInfos.ABSTRACT, Element.METHOD, AnnotationTypeInfos.DEPRECATED)
                },
                new Object[] {
                        "global class Foo { @deprecated static webservice void m(String s) {} }",
                        getLabel("modifier.cannot.be",
                                ModifierTypeInfos.WEB_SERVICE, Element.METHOD, AnnotationTypeInfos.DEPRECATED)
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // deprecated is accepted on a global class and on a global static method together. A
        // public method without the annotation in a global class also passes, in contrast to the
        // private deprecated method in invalidData, which expects modifier.requires with GLOBAL.
        return new Object[][] {
                new Object[] {
                        "@deprecated global class Foo { @deprecated global static void m(String str) {} }",
                },
                new Object[] {
                        "global class Foo { public void m(String str) {} }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
