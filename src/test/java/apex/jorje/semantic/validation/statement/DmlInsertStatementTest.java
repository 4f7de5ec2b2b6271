/*
 * Checks validation of insert. Bad operands (an Integer, an undeclared name) must fail, while
 * Account, List<Account> and User variables validate. A separate trigger case turns on trusted
 * mode and the NAMED parser before expecting success. Because setUp builds a new ValidationTester
 * before every method, those settings do not reach the other tests.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlInsertStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        return new Object[][] {
            // Insert requires sobject
            {"insert 5;", I18nSupport.getLabel("invalid.dml.type", TypeInfos.INTEGER)},

            // Cannot insert unresolved expression
            {"insert foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
            {"Account a; insert a;"},
            {"List<Account> l; insert l;"},
            {"User u; insert u;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }

    @DataProvider
    Object[][] validTrustedData() {
        return new Object[][]{
            {"trigger Foo on Account (before insert) { List<BusinessHours> bh; insert bh; }"}
        };
    }

    @Test(dataProvider = "validTrustedData")
    public void testFileBasedTriggerInsert(String code) {
        // Trusted mode and the NAMED parser are both set before assertSuccess, so the trigger
        // source inserting a List<BusinessHours> is validated under them.
        tester.setTrusted(true);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
