/*
 * Table-driven TestNG checks of array index expressions used both for reading and for writing.
 * Each data provider row pairs an Apex snippet with the localized message that I18nSupport builds,
 * and the matching test method hands that row to a fresh ValidationTester. The invalid rows cover
 * a receiver that is not a list, an index that is not an Integer, and an undefined variable used
 * as either the receiver or the index.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ArrayExpressionTest {

    private ValidationTester tester;

    /**
     * TestNG runs this before every invocation, including each data provider row, so no tester
     * state carries from one row to the next.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The index-type label takes the expected type first and the actual type second; for
        // a['foo'] that is INTEGER then STRING.
        return new Object[][]{
            {"Integer i = 'foo'[0];", I18nSupport.getLabel("invalid.list.type", TypeInfos.STRING)},
            {
                "Integer[] a; Integer i = a['foo'];",
                I18nSupport.getLabel("invalid.list.index.type", TypeInfos.INTEGER, TypeInfos.STRING)
            },
            {"true[0] = 'foo';", I18nSupport.getLabel("invalid.list.type", TypeInfos.BOOLEAN)},
            {
                "Integer[] a; a['foo'] = 1;",
                I18nSupport.getLabel("invalid.list.index.type", TypeInfos.INTEGER, TypeInfos.STRING)
            },
            {"foo[0] = 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"Integer i = foo[0];", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"Integer[] a; a[foo] = 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {
                "Integer[] a; Integer i = a[foo];",
                I18nSupport.getLabel("variable.does.not.exist", "foo")
            }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"Integer[] a; Integer i = a[0];",},
            {"Integer[] a; a[0] = 1;",},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
