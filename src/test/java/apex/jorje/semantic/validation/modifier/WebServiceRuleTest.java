/*
 * Checks how the semantic validator treats the webservice modifier on fields and methods by
 * running Apex snippets through the tester inherited from ValidationTest. TestNG passes each
 * invalidData row to testInvalid, which expects that row's error, and each validData row to
 * testValid, which expects none. Expected messages come from I18nSupport.getLabel, and several
 * rows nest one label inside another, so the outer key gets an already formatted message as its
 * first argument.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Both test methods call the tester field inherited from ValidationTest.
 */
public class WebServiceRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // Each row pairs a snippet with its message. In the global-defining-type rows, the inner
        // label names WEB_SERVICE and the outer modifier.requires label adds the element kind and
        // GLOBAL. In the deprecated-defining-type rows, the modifier.cannot.be message is wrapped
        // in modifier.illegal.defining.type.for.
        return new Object[][]{
            // Webservice fields require a global defining type
            {"public class Foo{ webservice Integer foo; }",
                I18nSupport.getLabel("modifier.requires",
                    I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.WEB_SERVICE),
                    Element.FIELD, ModifierTypeInfos.GLOBAL)
            },

            // Webservice fields cannot be deprecated
            {"global class Foo{ @deprecated webservice Integer foo; }",
                I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.FIELD, AnnotationTypeInfos.DEPRECATED)
            },

            // Webservice fields cannot be in a deprecated defining type
            {"@deprecated global class Foo{ webservice Integer foo; }",
                I18nSupport.getLabel("modifier.illegal.defining.type.for",
                    I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.FIELD, AnnotationTypeInfos.DEPRECATED))
            },

            // Webservice methods require a global defining type
            {"public class Foo{ static webservice void m(){} }",
                I18nSupport.getLabel("modifier.requires",
                    I18nSupport.getLabel("modifier.illegal.defining.type.for",
                        ModifierTypeInfos.WEB_SERVICE), Element.METHOD, ModifierTypeInfos.GLOBAL)
            },

            // Webservice methods must be static
            {"global class Foo{ webservice void m(){} }",
                I18nSupport.getLabel("modifier.requires", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, ModifierTypeInfos.STATIC)
            },

            // Webservice methods cannot be deprecated
            {"global class Foo{ @deprecated static webservice void m(){} }",
                I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, AnnotationTypeInfos.DEPRECATED)
            },

            // Webservice methods cannot be in a deprecated defining type
            {"@deprecated global class Foo{ static webservice void m(){} }",
                I18nSupport.getLabel("modifier.illegal.defining.type.for",
                    I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.WEB_SERVICE, Element.METHOD, AnnotationTypeInfos.DEPRECATED))
            }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // The row's snippet and its nested expected message go to assertFailure exactly as built.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // These are the smallest accepted forms: a webservice field and a static webservice
        // method, each in a global class. Those are the conditions the invalid rows break.
        return new Object[][]{
            {"global class Foo{ webservice Integer foo; }"},
            {"global class Foo { webservice static List<String> m() { return null; } }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
