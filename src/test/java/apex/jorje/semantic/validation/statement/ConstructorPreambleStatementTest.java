/*
 * Checks that a subclass of a class with no no-argument constructor is rejected, both when the
 * subclass declares a constructor and when it relies on an implicit one. The reported error must
 * also carry a source location. Rows pair code with a full SemanticException, and testInvalid
 * switches the tester to the NAMED parser before calling assertLocFailure.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ConstructorPreambleStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each expected exception has a location built with JadtTester.loc. Editing a snippet's
        // text may require changing those arguments so the location still matches.
        return new Object[][]{
            // Explicit constructor without a matching default constructor in the super class
            {"public virtual class Bar { Bar(Integer i) {} class Foo extends Bar { Foo() {} } }",
                new SemanticException(JadtTester.loc(69, 3), I18nSupport.getLabel("invalid.default.constructor", "Bar"))},

            // Implicit constructor without a matching default constructor in the super class
            {"public virtual class Bar { Bar(Integer i) {} class Foo extends Bar { } }",
                new SemanticException(JadtTester.loc(51, 3), I18nSupport.getLabel("invalid.default.constructor", "Bar"))}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, CompilationException expectedError) {
        // This must run before assertLocFailure so the snippet is parsed with the NAMED parser
        // type.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertLocFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The array is empty, so TestNG runs testValid zero times.
        return new Object[][]{};
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
