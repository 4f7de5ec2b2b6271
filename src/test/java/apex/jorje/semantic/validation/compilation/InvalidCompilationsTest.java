/*
 * Feeds malformed or reserved-word declarations to a named-parser tester and checks each produces
 * the full list of expected errors, covering global used as a type name, trigger name and type
 * parameter, and a class member missing its body.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import java.util.Arrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InvalidCompilationsTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
        // Rows are a source plus an array of errors; the type-parameter row expects two, since
        // global as a parameter name is rejected and type parameters on a class are reported as
        // well.
        return new Object[][] {
            {"public enum global {}", new String[] { I18nSupport.getLabel("unexpected.token", "global") }},
            {"public interface global {}", new String[] { I18nSupport.getLabel("unexpected.token", "global") }},
            {"public class global {}", new String[] { I18nSupport.getLabel("unexpected.token", "global") }},
            {"trigger global {}", new String[] { I18nSupport.getLabel("unexpected.token", "global") }},
            {"public class foo<global> {}", new String[] { I18nSupport.getLabel("unexpected.token", "global"), I18nSupport.getLabel("type.parameters.not.supported") }},
            {"public class foo { class t; }", new String[] { I18nSupport.getLabel("unexpected.syntax", "mismatched input ';' expecting LCURLY") }},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String[] expectedErrors) {
        tester.assertFailure(code, Arrays.asList(expectedErrors));
    }
}
