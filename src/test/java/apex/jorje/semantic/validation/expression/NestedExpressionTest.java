/*
 * Checks that validation reaches through parentheses to the inner expression. An undeclared name
 * inside the parentheses still reports variable.does.not.exist, while a literal in parentheses
 * assigns to Integer. Each data row runs against a fresh ValidationTester.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NestedExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {"Integer i = (foo);", I18nSupport.getLabel("variable.does.not.exist", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"Integer i = (0);"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
