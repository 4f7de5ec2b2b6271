/*
 * Checks do-while validation. The condition must reference a declared variable and the body's
 * declarations must name resolvable types, while an empty body with a true condition validates.
 * Each test method gets a fresh ValidationTester from setUp.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DoLoopStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The two rows break the loop's two halves separately: the first breaks only the
        // condition, the second only the body.
        return new Object[][]{
            //Boolean foo needs to be defined in order to be used in while do-condition
            {"do {} while (foo);", I18nSupport.getLabel("variable.does.not.exist", "foo")},

            // Do body must have valid types
            {"do { Foo x; } while (true);", I18nSupport.getLabel("invalid.unresolved.type", "Foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"do {} while (true);"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
