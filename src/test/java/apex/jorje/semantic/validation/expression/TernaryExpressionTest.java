/*
 * Checks validation of the ?: operator: the condition type, compatibility between the two branch
 * types, and unknown names in any of the three operands. Each data provider row becomes one TestNG
 * call against a fresh tester, with the expected error built from an I18nSupport label.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TernaryExpressionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The incompatible-types label lists the false branch first. 'b' : 3.14 gives (DECIMAL,
        // STRING), and 780000L : 'b' gives (STRING, LONG). A decimal literal without a suffix
        // counts as Decimal. An undeclared foo is reported wherever it appears: condition, true
        // branch or false branch.
        return new Object[][]{
            {"String s = 'a' ? 'b' : 'c';", I18nSupport.getLabel("invalid.condition.type", new Object[]{TypeInfos.STRING})},
            {"String s = 'a' == 'a' ? 'b' : 3.14;", I18nSupport.getLabel("incompatible.ternary.expression.types", new Object[]{TypeInfos.DECIMAL, TypeInfos.STRING})},
            {"String s = 1 == 1 ? 780000L : 'b';", I18nSupport.getLabel("incompatible.ternary.expression.types", new Object[]{TypeInfos.STRING, TypeInfos.LONG})},
            {"String s = foo ? 'a' : 'b';", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
            {"String s = true ? foo : 'b';", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
            {"String s = true ? 'a' : foo;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
            };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
    		// The second row mixes 1.1d+1 with 3.1d, so a Double and an Integer sum in one branch
    		// still fit a Double target.
    		return new Object[][]{
                {"Integer i = (2 > 1) ? 2 : 1;"},
                {"Double d = (2.0d > 2.2d) ? 1.1d+1 : 3.1d;"},
            };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
