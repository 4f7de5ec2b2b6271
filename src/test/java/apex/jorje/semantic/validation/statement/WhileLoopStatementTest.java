/*
 * Checks that the validator rejects a while loop whose condition names an undeclared variable, and
 * one whose body declares an unresolved type, but accepts a loop with a literal true condition.
 * Each data row goes to a test method that validates it and asserts the given error or success.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class WhileLoopStatementTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // A new tester for each method keeps one case's compile state from leaking into the next.
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
                {"while (foo) {}", I18nSupport.getLabel("variable.does.not.exist", "foo")},
                {"while (true) { Foo x; }", I18nSupport.getLabel("invalid.unresolved.type", "Foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"while (true) {}"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
