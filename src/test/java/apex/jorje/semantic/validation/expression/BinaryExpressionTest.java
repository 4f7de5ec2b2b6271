/*
 * Exercises validation of binary operators: arithmetic, bitwise and shift operators over numbers,
 * strings, booleans and the Date, Time and DateTime types. Each provider row feeds one invocation
 * of the matching test. That test passes the snippet, and for failures the expected localized
 * label, to a fresh ValidationTester. Two further providers run only after the tester is pinned to
 * Version.MIN, where the rules being checked differ from the default.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class BinaryExpressionTest {

    private ValidationTester tester;

    /**
     * Runs before every invocation, so the setVersion calls in the old-version tests do not leak
     * into the default-version tests.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Arithmetic with a non-numeric operand, and -, * or / between strings, all share one
        // label. The bitwise and shift labels take the operator text as their argument. Adding a
        // boolean to a Time, Date or DateTime gets its own label for each type, while * or / on a
        // Time uses the generic numeric label.
        return new Object[][] {
            {"Date d1; d1 = d1 * 1;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Integer i; i = 1 + true;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Decimal d; d = 1.0 - 'true';", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Long l; l = 1L * true;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Integer i; i = 1 / true;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"String s; s = 'ab' - 'cd';", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"String s; s = 'ab' * 'cd';", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"String s; s = 'ab' / 'cd';", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Integer i; i = 1 & true;", I18nSupport.getLabel("invalid.bitwise.operator.arguments", "&"),},
            {"Integer i; i = 1 | 'foo';", I18nSupport.getLabel("invalid.bitwise.operator.arguments", "|"),},
            {"Integer i; i = 1 ^ 2.0;", I18nSupport.getLabel("invalid.bitwise.operator.arguments", "^"),},
            {"Time t1; t1 = t1 * 1L;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Time t1; t1 = t1 / 1L;", I18nSupport.getLabel("invalid.numeric.arguments.expression"),},
            {"Time t1; t1 = t1 + true;", I18nSupport.getLabel("invalid.time.operand.expression"),},
            {"Date d1; d1 = d1 + true;", I18nSupport.getLabel("invalid.date.operand.expression"),},
            {"DateTime d1; d1 = d1 + true;", I18nSupport.getLabel("invalid.datetime.operand.expression"),},
            {"Double d; d = 1.0d << 2;", I18nSupport.getLabel("invalid.shift.operator.arguments", "<<"),},
            {"Double d; d = 1.0d >> 2;", I18nSupport.getLabel("invalid.shift.operator.arguments", ">>"),},
            {"Double d; d = 1.0d >>> 2;", I18nSupport.getLabel("invalid.shift.operator.arguments", ">>>"),},
            {
                "Void foo(){} void test(){ String str = foo() + 'ab';}",
                I18nSupport.getLabel("invalid.void.arithmetic.expression")
            },
            {"Boolean b = foo & 1;", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"Boolean b = 1 & foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A + with one String operand concatenates whatever the other operand is. Date and Time
        // accept Integer or Long offsets, and DateTime also accepts fractional ones. Bitwise
        // operators accept mixed Integer and Long operands as well as Booleans.
        return new Object[][] {
            {"String s = 'ab' + 1;",},
            {"String s = 1 + 'ab';",},
            {"Date d1; d1 = d1 + 1;",},
            {"Date d1; d1 = d1 - 1L;",},
            {"Time t1; t1 = t1 + 1;",},
            {"Time t1; t1 = t1 - 1l;",},
            {"DateTime d1; d1 = d1 + 1;",},
            {"DateTime d1; d1 = d1 - 1.0;",},
            {"DateTime d1; d1 = d1 - 1.0d;",},
            {"Integer i; i = 1 << 2;",},
            {"Long l; l = 10L >> 2;",},
            {"Long l; l = 10L >>> 2;",},
            {"Boolean b; b = false & true;",},
            {"Boolean b; b = false | true;",},
            {"Boolean b; b = false ^ true;",},
            {"Integer i; i = 1 & 0;",},
            {"Integer i; i = 1 | 0;",},
            {"Integer i; i = 1 ^ 0;",},
            {"Long l; l = 1L & 0;",},
            {"Long l; l = 1 | 0L;",},
            {"Long l; l = 1L ^ 0L;",},
            {"Integer i; i = 1 + 1;",},
            {"Long l; l = 1L / 1;",},
            {"Double d; d = 1L * 1.0d;",},
            {"Decimal d; d = 1.0 + 1.0d;",},
            {"String s = (('foo') + ('bar')) + ('foo');",},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    /**
     * At Version.MIN, shifting an Integer by a Long is expected to report an illegal
     * Long-to-Integer assignment rather than a shift-operator error. So the shift expression takes
     * the Long type there.
     */
    @DataProvider
    Object[][] invalidOldVersionData() {
        return new Object[][] {
            {
                "Integer i = 2 << 2L;",
                I18nSupport.getLabel("illegal.assignment", TypeInfos.LONG, TypeInfos.INTEGER)
            },
        };
    }

    @Test(dataProvider = "invalidOldVersionData")
    public void testInvalidOldVersion(String code, String expectedError) {
        // Set before asserting so the snippet is checked under the minimum version instead of the
        // tester's default.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validOldVersionData() {
        // Concatenating a Void value, or a void method's result, with a String passes at
        // Version.MIN. For the same pattern, the default-version invalid rows expect
        // invalid.void.arithmetic.expression.
        return new Object[][] {
            {"Void v; String str = v + 'ab';",},
            {"Void foo(){} String str = foo() + 'ab';",},
        };
    }

    @Test(dataProvider = "validOldVersionData")
    public void testValidOldVersionData(String code) {
        tester.setVersion(Version.MIN);
        tester.assertSuccess(code);
    }

}
