/*
 * Checks that a bare block statement validates when it is empty and fails when it declares a
 * variable of an unknown type. A fresh ValidationTester is built before each test method.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The unresolved type Foo inside the braces must surface as invalid.unresolved.type, which
        // shows that statements nested in a block are validated.
        return new Object[][]{
            {"{ Foo x; }", I18nSupport.getLabel("invalid.unresolved.type", "Foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"{}"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
