/*
 * Checks that a throw statement needs an exception-typed operand. Throwing an Integer literal is
 * rejected with a message naming Integer, an undefined name is reported as a missing variable, and
 * a declared Exception variable validates cleanly.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ThrowStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The first message carries the operand's static type, here INTEGER for the literal 1.
        return new Object[][]{
                {"throw 1;",
                        I18nSupport.getLabel("invalid.throw.exception", new Object[]{TypeInfos.INTEGER})},
                {"throw foo;",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"Exception x; throw x;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
