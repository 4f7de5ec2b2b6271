/*
 * Checks where break may appear. On its own it must fail with invalid.break, but inside each loop
 * form (classic for, while, for-each, do-while) it must validate. A new ValidationTester is
 * created before every test method, so no settings carry over between rows.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BreakStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            // Break statements must be inside of a loop
            {"break;", I18nSupport.getLabel("invalid.break")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // There is one row per loop kind, so a loop form that stops counting as an enclosing loop
        // fails on its own row.
        return new Object[][]{
            {"for(;;) { break; }"},
            {"while(true) { break; }"},
            {"for(Integer i: new List<Integer>()) { break; }"},
            {"do { break; } while (true); "}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
