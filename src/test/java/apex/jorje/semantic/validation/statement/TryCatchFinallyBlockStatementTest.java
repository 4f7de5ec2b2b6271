/*
 * Checks validation of try/catch/finally blocks. Each invalidData row pairs a snippet with an
 * array of every message expected, so one row can expect the same error more than once. Cases
 * cover a try with neither catch nor finally, an unresolved or non-exception catch type, catches
 * that repeat or are hidden by an earlier broader catch, unknown types inside each block, and a
 * catch clause missing its variable name.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TryCatchFinallyBlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The MyException row fails because catch (Exception x) comes first and already covers
        // MyException; the same pair in the opposite order appears in validData. Two unresolved
        // foo catches give two unresolved-type messages rather than a duplicate-catch error.
        return new Object[][]{
                {"try {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.try.needs.catch.or.finally")}},
                {"try {} catch (foo x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})}},
                {"try {} catch (Integer x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.catch.exception", new Object[]{TypeInfos.INTEGER})}},
                {"try {} catch (Exception x) {} catch (Exception x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.catch.duplicate.exception",
                                        new Object[]{TypeInfos.EXCEPTION})}},
                {"class MyException extends Exception {} try {} catch (Exception x) {} catch (MyException x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.catch.duplicate.exception", new Object[]{"MyException"})}},
                {"try {} catch (foo x) {} catch (foo x) {}",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"}),
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})}},

                // Test resolve catch block
                {"try {} catch (Exception x) { foo f; }",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})}},
                // Test resolve try block
                {"try { foo x; } finally {} ",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})}},
                // Test resolve finally block
                {"try {} finally { foo x; } ",
                        new String[]{
                                I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})}},

                {"try {} catch (Exception) { }",
                        new String[]{
                                I18nSupport.getLabel("unexpected.token", new Object[]{")"})}},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        // Goes through the array overload of assertFailure, unlike the single-message tests in the
        // other files.
        tester.assertFailure(code, expectedErrors);
    }

    @DataProvider
    Object[][] validData() {
        // A qualified System.Exception is accepted as a catch type, and a try with only a finally
        // block is accepted.
        return new Object[][]{
                {"class MyException extends Exception {} try {} catch (MyException x) {} catch (Exception x) {}"},
                {"try {} finally {}"},
                {"try {} catch (Exception x) {}"},
                {"try {} catch (System.Exception x) {}"},
                {"try {} catch (Exception x) {} finally {}"},
        };

    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
