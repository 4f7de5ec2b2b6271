/*
 * Checks how the validator handles `java:` static method calls in Apex source by feeding snippets
 * to a ValidationTester and comparing the results with localized I18nSupport labels. Each TestNG
 * data row runs its test once. setUp builds a fresh tester with the trusted flag on before every
 * test, so only testInvalidNotTrusted sees the flag off, and only testAmbiguousJavaType switches
 * to the named parser.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaMethodExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // The trusted flag is on for every test because validData expects `java:` calls to pass;
        // with it off, the same call yields illegal.java.expression, as invalidNotTrustedData
        // shows.
        tester.setTrusted(true);
    }

    @DataProvider
    Object[][] invalidData() {
        // The rows step through the stages of resolution: a bare name with no class, an unknown
        // class foo, the instance method Integer.toString reached statically, an undeclared
        // argument variable, and a missing method. The last label quotes the signature built from
        // the call, void foo(), because no arguments are passed.
        return new Object[][]{
            {"java:foo();", I18nSupport.getLabel("invalid.java.expression")},
            {"java:foo.bar();", I18nSupport.getLabel("invalid.java.expression.class.not.found",
                    "foo")},
            {"java:java.lang.Integer.toString();",
                    I18nSupport.getLabel("invalid.java.expression.method.not.static",
                            "toString", "java.lang.Integer")},
            {"java:java.lang.Integer.valueOf(foo);",
                    I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"java:java.lang.Integer.foo();", I18nSupport.getLabel("invalid.java.expression" +
                    ".method.not.found", "void foo()", "java.lang.Integer")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNotTrustedData() {
        return new Object[][]{
            {"java:java.lang.Integer.valueOf(1);",
                    I18nSupport.getLabel("illegal.java.expression")}
        };
    }

    @Test(dataProvider = "invalidNotTrustedData")
    public void testInvalidNotTrusted(String code, String expectedError) {
        // Clearing the flag after setUp affects only this invocation, since setUp makes a new
        // tester before the next one.
        tester.setTrusted(false);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"java:java.lang.Integer.valueOf(1);"},
            {"Integer i = java:java.lang.Integer.valueOf(1);"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    /**
     * Ensures that {@code java:} method invocation resolves appropriately when ambiguous types
     * could be matched - so long as a single (i.e. non-ambiguous) method exists based on the inputs
     * provided, no error should be thrown.
     */
    @Test
    public void testAmbiguousJavaType() {
        // The named parser lets each list entry be a full class, so Bar's initializer can resolve
        // Foo's two constructors.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(
                Arrays.asList(
                        "public class Foo { public Foo(java:java.lang.Byte b) {} public Foo"
                                + "(Integer i) {} }",
                        "public class Bar { { new Foo(null); } }"));
    }
}
