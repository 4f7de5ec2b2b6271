/*
 * Checks validation of undelete. An Integer operand must fail with invalid.dml.type and an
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

public class DmlUndeleteStatementTest {

    private ValidationTester tester;

    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            // Undelete requires sobject
            {"undelete 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER)},

            // Cannot undelete unresolved expression
            {"undelete foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectError) {
        tester.assertFailure(source, expectError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
            {"Account a; undelete a;"},
            {"List<Account> l; undelete l;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
