/*
 * Checks validation of upsert. An Integer operand, an undeclared name and a User variable must
 * fail, while an Account or List<Account> validates. The User row expects
 * dml.operation.not.allowed, formatted with the operation's Apex name and the test User type, so
 * upsert rejects an SObject type that DmlInsertStatementTest shows insert accepting.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlUpsertStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The third row fails because of the SObject type itself, not because the operand is
        // non-SObject or undeclared.
        return new Object[][]{
            {"upsert 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER)},
            {"upsert foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"User u; upsert u;",
                I18nSupport.getLabel("dml.operation.not.allowed", DmlOperation.UPSERT.getApexName(), TestSObjectTypeInfos.USER)}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"Account a; upsert a;"},
            {"List<Account> aList; upsert aList;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
