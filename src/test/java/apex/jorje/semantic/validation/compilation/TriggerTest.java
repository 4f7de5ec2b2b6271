/*
 * Validates trigger declarations with a named-parser tester: malformed event lists fail with
 * unexpected-token errors, a class cannot read a field declared in a trigger through the trigger's
 * name, and a trigger still compiles alongside a user class named Account.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TriggerTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidTriggerUsageData() {
        // The first offending token in each event list is what the error quotes: the angle
        // bracket, or foo after before.
        return new Object[][] {
            {"trigger Foo on Account (<create>) { public Integer i; }", "unexpected token: '<'"},
            {"trigger Foo on Account (before foo) { public Integer i; }", "unexpected token: 'foo'"},
        };
    }

    @Test(dataProvider = "invalidTriggerUsageData")
    public void testInvalidTriggerUsage(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testTriggerTypeInaccessible() {
        // Reading Foo.i reports Foo as a missing variable, so the trigger's name does not resolve
        // as a type from Bar.
        tester.assertFailure(Arrays.asList("trigger Foo on Account (before insert) { public Integer i; }",
                                                   "public class Bar { Integer j = Foo.i; }"),
                                     I18nSupport.getLabel("variable.does.not.exist", "Foo"));
    }

    @Test
    public void testOverrideAccount() {
        // This is the standard Account
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("public class Account { }",
                             "trigger Foo on Account (before insert) { public Integer i; }");
    }
}
