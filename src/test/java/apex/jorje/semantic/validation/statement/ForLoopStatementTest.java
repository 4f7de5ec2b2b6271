/*
 * Checks validation of classic three-part for loops. Invalid rows cover a non-Boolean condition,
 * an undefined name in the init, condition, update and body, and a bare name as init, which is
 * rejected as a parse error at ";". Valid rows show an empty header, a declaration list where j
 * has no initializer, and assignments to variables declared earlier.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ForLoopStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // A condition of 5 is typed Integer, which the expected message names as the rejected
        // condition type.
        return new Object[][]{
                {"for (; 5; );",
                        I18nSupport.getLabel("invalid.condition.type", new Object[]{TypeInfos.INTEGER})},
                {"for (foo = 5;; );",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"for (; foo; );",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"for (;; foo);",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"for (;;) { foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"for (foo;;) { }",
                        I18nSupport.getLabel("unexpected.token", new Object[]{";"})},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The third row reuses i and j declared before the loop, so the init clause here is a list
        // of assignments rather than declarations.
        return new Object[][]{
                {"for (;;) {}"},
                {"for (Integer i = 0, j; i < 17; i++);"},
                {"Integer i, j; for (i = 0, j = 0; i < 17; i++);"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String code) {
        tester.assertSuccess(code);
    }
}
