/*
 * Exercises annotation resolution and annotation property values, pairing Apex snippets with
 * expected messages built by getLabel.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class AnnotationTest {

    /**
     * setUp rebuilds this before each test. The data-driven tests keep the tester's default parser
     * type, while the last two tests switch to NAMED.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The unknown annotation Foo without arguments must be reported as unresolved, whereas
        // validData expects the same name given the value 'bar' to pass.
        return new Object[][]{
                new Object[]{
                        "@Foo void foo() {}",
                        getLabel("invalid.unresolved.annotation", "Foo")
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
                new Object[]{
                        "@Foo('bar') void foo() {}",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testIllegalAnnotationValueType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Two expected messages are passed: the unexpected-token report for 6 and the SeeAllData
        // property label naming BOOLEAN as the required kind.
        tester.assertFailure("@isTest(SeeAllData=6) public class Foo {}",
                getLabel("unexpected.token", "6"),
                getLabel("annotation.property.invalid.value", "SeeAllData", "BOOLEAN"));
    }

    @Test
    public void testDeprecatedOnClass() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("@deprecated() global class Foo {}");
    }
}
