/*
 * Checks modifier, annotation and type rules on method parameters, using the same layout as the
 * locals test. A named-parser tester is rebuilt before each test method. Invalid sources must
 * report exactly the listed labels, and valid sources must compile. final is the only modifier
 * that appears in the valid cases.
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

public class ParameterRuleGroupTest {
    /**
     * Recreated per test method, so no case sees state left by an earlier one.
     */
    private ValidationTester namedTester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.namedTester = new ValidationTester();
        this.namedTester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // As with locals, public public gives both the duplicate and the not-allowed message,
        // while final final gives only the duplicate. The names of the unknown annotation and the
        // unknown parameter type are passed into their messages.
        return new Object[][]{
                {
                        "public class Foo{ void m1(public integer p1){} }",
                        new String[]{I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.PARAMETER)}
                },
                {
                        "public class Foo{ void m1(public public integer p1){} }",
                        new String[]{
                                I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.PUBLIC),
                                I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.PUBLIC, Element.PARAMETER)
                        }
                },
                {
                        "public class Foo{ void m1(final final integer p1){} }",
                        new String[]{I18nSupport.getLabel("duplicate.modifier", ModifierTypeInfos.FINAL)}
                },
                {
                        "public class Foo{ void m1(@InvocableVariable1 integer p1){} }",
                        new String[]{I18nSupport.getLabel("invalid.unresolved.annotation", "InvocableVariable1")}
                },
                {
                        "public class Foo{ void m1(integer1 p1){} }",
                        new String[]{I18nSupport.getLabel("invalid.unresolved.type", "integer1")}
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        this.namedTester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // A bare parameter and a final parameter must both compile cleanly.
        return new Object[][]{
                {"public class Foo{ void m1(integer p1){} }"},
                {"public class Foo{ void m1(final integer p1){} }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.namedTester.assertSuccess(code);
    }
}
