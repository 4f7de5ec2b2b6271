/*
 * Checks how Apex boolean-producing expressions are validated, using TestNG data providers. Each
 * invalidData row pairs a source snippet with the exact localized error it must produce, and each
 * validData row holds a snippet that must pass. setUp builds a fresh ValidationTester before every
 * invocation, so tester state never carries from one data row to the next. testInvalid and
 * testValid hand each row to assertFailure or assertSuccess.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Checks operand typing for comparison, exact equality, ordering and logical operators.
 */
public class BooleanExpressionTest {

    /**
     * Replaced before each test invocation by setUp, so every data row starts with a default
     * tester.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    /**
     * Each row has two columns, the source and the expected message. The message is built with
     * I18nSupport.getLabel and the same arguments the validator must supply, so the assertion
     * checks the full rendered text and not just the label key. In the last row the unresolved
     * field type is the expected error, not a null-comparison error.
     */
    @DataProvider
    Object[][] invalidData() {
        // Integer and String cannot be compared with any operator, and a null literal appears in
        // the label as the text "null". === and !== reject String and Decimal operands. Ordering
        // rejects Boolean. For && and ||, the label names Boolean, the required type, not the
        // operand's type.
        return new Object[][] {
            {"Boolean b = 1 > 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 >= 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 < 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 <= 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 == 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 != 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 <> 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 === 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 1 !== 'foobar';", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.INTEGER, TypeInfos.STRING),},
            {"Boolean b = 'foobar' > null;", I18nSupport.getLabel("invalid.comparison.types", TypeInfos.STRING, "null"),},
            {"Boolean b = 'foo' === 'bar';", I18nSupport.getLabel("invalid.exact.equality.type", TypeInfos.STRING),},
            {"Boolean b = 1 !== 2.0;", I18nSupport.getLabel("invalid.exact.equality.type", TypeInfos.DECIMAL),},
            {"Boolean b = true >= false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN),},
            {"Boolean b = true > false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN),},
            {"Boolean b = true < false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN),},
            {"Boolean b = true <= false;", I18nSupport.getLabel("invalid.inequality.type", TypeInfos.BOOLEAN),},
            {"Boolean b = 1 && false;", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN),},
            {"Boolean b = 1 && 0;", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN),},
            {"Boolean b = 'true' || 'false';", I18nSupport.getLabel("invalid.logical.type", TypeInfos.BOOLEAN),},
            {"Boolean b = foo == 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"Boolean b = 1 == foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {
                "NonExistentType g; void method(){ if(g !=  null) {} }",
                I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType"),
            },
        };
    }

    /**
     * TestNG calls this once per invalidData row and passes the columns in order, so the parameter
     * order must match the row layout.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Fails the row unless validating the code yields the given message.
        tester.assertFailure(code, expectedError);
    }

    /**
     * Each row has one column, the source alone, since success needs no expected message.
     */
    @DataProvider
    Object[][] validData() {
        // == works on Exception and String values. <> accepts Integer against Double. === accepts
        // Object references, nested parentheses keep Boolean typing, and null == null is allowed.
        return new Object[][] {
            {"Exception e1, e2; Boolean b = e1 == e2;",},
            {"Boolean b = 'foo' == 'bar';",},
            {"Boolean b = 'far' != 'bar';",},
            {"Boolean b = 1 <> 1.0d;",},
            {"Boolean b = 1 > 0;",},
            {"Boolean b = 1 >= 0;",},
            {"Boolean b = 1 < 0;",},
            {"Boolean b = 1 <= 0;",},
            {"Object o1, o2; Boolean b = o1 === o2;",},
            {"Object o1, o2; Boolean b = o1 !== o2;",},
            {"Boolean b = true || false;",},
            {"Boolean b = true && false;",},
            {"Boolean b = 1 > 0;",},
            {"Boolean b = ((1==1) && false) && true;",},
            {"Boolean b = ((1==1) || false) || true;",},
            {"Boolean b = null == null;",},
        };
    }

    /**
     * Runs once per validData row, and its single parameter matches the one-column rows.
     */
    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Fails the row if validation reports any error for the snippet.
        tester.assertSuccess(code);
    }

}
