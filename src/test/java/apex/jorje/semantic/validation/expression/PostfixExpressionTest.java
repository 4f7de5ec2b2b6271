/*
 * Checks how the Apex validator handles postfix ++ and -- by running short statement snippets
 * through a ValidationTester. Each data provider row becomes one TestNG invocation: invalid rows
 * pair a snippet with the localized message the tester should report, and valid rows hold only a
 * snippet that must pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PostfixExpressionTest {
    /**
     * Replaced before every test method by setUp, so no tester settings carry over from one
     * invocation to the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
    		// Non-numeric operands report the operand's type through the label argument. An
    		// undeclared name reports the missing variable instead of an operand-type error.
    		return new Object[][]{
                {"String s; s++;", I18nSupport.getLabel("invalid.numeric.postfix.operand", new Object[]{TypeInfos.STRING})},
                {"Boolean b; b++;", I18nSupport.getLabel("invalid.numeric.postfix.operand", new Object[]{TypeInfos.BOOLEAN})},
                {"foo++;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
            };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
    		// Every numeric type accepted here, Integer, Double, Decimal and Long, is tried with
    		// both ++ and --.
    		return new Object[][]{
    		        {"Integer i; i++;"},
                {"Integer i; i--;"},
                {"Double d; d++;"},
                {"Double d; d--;"},
                {"Decimal d; d++;"},
                {"Decimal d; d--;"},
                {"Long l; l++;"},
                {"Long l; l--;"},
            };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
