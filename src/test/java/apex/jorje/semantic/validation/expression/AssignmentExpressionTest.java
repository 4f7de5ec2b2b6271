/*
 * Table-driven checks that assignments and initializers are validated against the declared type.
 * An undefined name on either side, or a mismatched type, must fail with the given label, while
 * plain literal assignments must pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class AssignmentExpressionTest {

    private ValidationTester tester;

    /**
     * A new tester for each invocation keeps the rows independent.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The illegal.assignment label lists the source type before the target, so assigning an
        // Integer to a String gives INTEGER then STRING. The same message is expected both for a
        // declaration initializer and for a later assignment.
        return new Object[][]{
            {
                "Integer i; String s; s = i;",
                I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.STRING)
            },
            {
                "Integer i; String s = i;",
                I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.STRING)
            },
            {"String s; s = foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"foo = 'foo';", I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"String s = 'foo';",},
            {"String s; s = 'foo';",},
            {"Double d = 3.14;",},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
