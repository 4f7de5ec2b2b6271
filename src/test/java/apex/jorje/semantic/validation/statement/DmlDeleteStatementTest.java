/*
 * Checks validation of delete. An Integer operand must fail with invalid.dml.type and an
 * undeclared name with variable.does.not.exist, while a single Account or a List<Account>
 * validates. The tester is built in a @BeforeTest method, which TestNG runs once for the enclosing
 * test tag rather than before each method, so all rows share one ValidationTester.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlDeleteStatementTest {

    private ValidationTester tester;

    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            // Delete requires sobject
            {"delete 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER)},

            // Cannot delete unresolved expression
            {"delete foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
            {"Account a; delete a;"},
            {"List<Account> l; delete l;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
