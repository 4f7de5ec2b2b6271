/*
 * Checks validation of `java:` static field references in Apex, the same as the method form but
 * without call parentheses. setUp gives every test a fresh ValidationTester with the trusted flag
 * on, and failures are matched against I18nSupport labels.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaVariableExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setTrusted(true);
    }

    @DataProvider
    Object[][] invalidData() {
        // The errors get more specific as resolution goes deeper: a lone name gives the generic
        // label, an unknown class names foo, and a missing field on a real class quotes both the
        // field and java.lang.Integer.
        return new Object[][]{
            {"java:foo;", I18nSupport.getLabel("invalid.java.expression")},
            {"java:foo.bar;", I18nSupport.getLabel("invalid.java.expression.class.not.found",
                    "foo")},
            {"java:java.lang.Integer.FOO;",
                    I18nSupport.getLabel("invalid.java.expression.field.not.found", "FOO",
                            "java.lang.Integer")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNotTrustedData() {
        // This is the same statement that validData accepts, so the only thing that produces
        // illegal.java.expression here is the trusted flag cleared in testInvalidNotTrusted.
        return new Object[][]{
            {"Integer i = java:java.lang.Integer.MAX_VALUE;",
                    I18nSupport.getLabel("illegal.java.expression")}
        };
    }

    @Test(dataProvider = "invalidNotTrustedData")
    public void testInvalidNotTrusted(String code, String expectedError) {
        tester.setTrusted(false);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"Integer i = java:java.lang.Integer.MAX_VALUE;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

}
