/*
 * Checks @TestSetup rules through the inherited tester. The method must be static, sit in a class
 * annotated @IsTest, return void and take no parameters. It also cannot be used when seeAllData is
 * true on the class or on another test method in it. Each invalid source breaks one of these
 * rules, and the single valid source meets all of them.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TestSetupRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // The second row nests the illegal-defining-type label as the first argument of
        // modifier.requires, naming IsTest as what the class needs. In the last row seeAllData
        // sits on a separate method, foo, and the class still fails.
        return new Object[][]{
                {
                        "@IsTest public class FooTest { @TestSetup void setup(){} }",
                        I18nSupport.getLabel("modifier.requires",
                                AnnotationTypeInfos.TEST_SETUP,
                                Element.METHOD,
                                ModifierTypeInfos.STATIC)
                },
                {
                        "public class FooTest { @TestSetup static void setup(){} }",
                        I18nSupport.getLabel("modifier.requires",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", AnnotationTypeInfos.TEST_SETUP),
                                Element.METHOD,
                                AnnotationTypeInfos.IS_TEST)
                },
                {
                        "@IsTest public class FooTest { @TestSetup static String setup(){ return 'foo'; } }",
                        I18nSupport.getLabel("test.setup.must.return.void")
                },
                {
                        "@IsTest public class FooTest { @TestSetup static void setup(String param){} }",
                        I18nSupport.getLabel("test.setup.cannot.have.params")
                },
                {
                        "@IsTest(seeAllData='true') public class FooTest { @TestSetup static void setup(){} }",
                        I18nSupport.getLabel("test.setup.cannot.have.defining.type.see.all.data")
                },
                {
                        "@IsTest public class FooTest { @IsTest(seeAllData='true') static void foo(){} @TestSetup static void setup(){} }",
                        I18nSupport.getLabel("test.setup.cannot.have.see.all.data")
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        this.tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Static, void, no parameters and an @IsTest class: the form every invalid row departs
        // from.
        return new Object[][]{
                {"@IsTest public class FooTest { @TestSetup static void setup(){} }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.tester.assertSuccess(code);
    }
}
