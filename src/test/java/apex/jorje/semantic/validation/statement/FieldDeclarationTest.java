/*
 * Checks validation of variable declarations. Reserved names, overlong identifiers, mismatched
 * initializer types, void variables, unresolved types and undeclared initializer variables must
 * fail, while a plain String declaration succeeds. A fresh ValidationTester is created before each
 * method, which matters because test168Versioning changes the tester's version to Version.MIN.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.base.Strings;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class FieldDeclarationTest {

    /**
     * This name is 256 characters, one more than the 255-character limit named in the invalid
     * rows, so it must be rejected.
     */
    private static final String LONG_NAME = Strings.repeat("a", 256);

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The LONG_NAME row splices the name into the snippet and also passes it to the expected
        // label, so both use the same 256-character string.
        return new Object[][]{
            // Field names cannot be reserved names
            {" String array;", I18nSupport.getLabel("invalid.reserved.name.identifier", "array")},

            // Identifiers cannot exceed 255 characters
            {" String " + LONG_NAME + ";", I18nSupport.getLabel("identifier.too.long", LONG_NAME)},

            // Assigned types must match the variable type
            {"String str = true;", I18nSupport.getLabel("illegal.assignment", TypeInfos.BOOLEAN, TypeInfos.STRING)},

            // Void variable cannot be declared
            {"Void var;", I18nSupport.getLabel("invalid.void.variable")},

            // Types must be resolved
            {"Foo f;", I18nSupport.getLabel("invalid.unresolved.type", "Foo")},

            // Type initializers must be resolved expressions
            {"Integer i = foo;", I18nSupport.getLabel("variable.does.not.exist",  "foo")},

            // Lowercase void variable cannot be declared either
            {"void i;", I18nSupport.getLabel("invalid.void.variable")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
            {"String str;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validVersionData() {
        return new Object[][]{
            {"Void var;"}
        };
    }

    @Test(dataProvider = "validVersionData")
    public void test168Versioning(String code) {
        // At Version.MIN, Void var; is expected to validate, while the invalidData row with the
        // same code fails at the tester's default version.
        tester.setVersion(Version.MIN);
        tester.assertSuccess(code);
    }
}
