/*
 * Checks how the validator treats modifiers and annotations on local variable declarations inside
 * a method body. Each case puts one declaration in a named class. The tester, rebuilt before every
 * test method and set to the named parser, must then either report exactly the listed error labels
 * or accept the code. Expected messages are built through I18nSupport from label keys, modifier
 * constants and Element values.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class LocalsRuleGroupTest {
    /**
     * Recreated before each test method, so settings from one case never carry into the next.
     */
    private ValidationTester namedTester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.namedTester = new ValidationTester();
        this.namedTester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row is a source string plus the array of errors it must produce. A repeated public
        // gives both a duplicate error and the not-allowed error. A repeated final gives only the
        // duplicate, so final on its own is accepted for locals. Declaring v1 and v2 under one
        // public modifier gives the not-allowed message twice, once for each variable.
        return new Object[][]{
                {
                        "public class Foo{ void m1(){public integer v1;} }",
                        new String[]{I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)}
                },
                {
                        "public class Foo{ void m1(){public public integer v1;} }",
                        new String[]{
                                I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.PUBLIC),
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)
                        }
                },
                {
                        "public class Foo{ void m1(){final final integer v1;} }",
                        new String[]{I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.FINAL)}
                },
                {
                        "public class Foo{ void m1(){public integer v1, v2;} }",
                        new String[]{
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL),
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.LOCAL)
                        }
                },
                {
                        "public class Foo{ void m1(){@BadAnnotation integer v1;} }",
                        new String[]{I18nSupport.getLabel("invalid.unresolved.annotation", "BadAnnotation")}
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        // The whole array is passed, so the tester checks every listed message for the source.
        this.namedTester.assertFailure(code, expectedErrors);
    }


    @DataProvider
    Object[][] validData() {
        // Plain and final locals, whether single or comma-separated, must compile with no error.
        return new Object[][]{
                {"public class Foo{ void m1(){integer v1;} }"},
                {"public class Foo{ void m1(){integer v1, v2;} }"},
                {"public class Foo{ void m1(){final integer v1;} }"},
                {"public class Foo{ void m1(){final integer v1, v2;} }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.namedTester.assertSuccess(code);
    }
}
