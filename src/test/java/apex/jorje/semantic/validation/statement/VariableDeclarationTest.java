/*
 * Checks local variable declarations: a reserved name, a 256-character identifier, a Boolean
 * assigned to a String, a Void variable, an unknown type, and an undefined initializer, each with
 * its expected message. A plain String declaration must pass. "Void var" is rejected under the
 * default version but accepted when the tester is set to Version.MIN.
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

public class VariableDeclarationTest {

    /**
     * 256 repetitions of "a"; the same string is used as the snippet's identifier and as the
     * message argument.
     */
    private static final String LONG_NAME = Strings.repeat("a", 256);
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The illegal-assignment message lists the value's type first (Boolean) and the variable's
        // type second (String).
        return new Object[][]{
                {"{ String array; }",
                        I18nSupport.getLabel("invalid.reserved.name.identifier", new Object[]{"array"})},
                {"{ String " + LONG_NAME + "; }",
                        I18nSupport.getLabel("identifier.too.long", new Object[]{LONG_NAME})},
                {"{ String str = true; }",
                        I18nSupport.getLabel("illegal.assignment", new Object[]{TypeInfos.BOOLEAN, TypeInfos.STRING})},
                {"{ Void var; }",
                        I18nSupport.getLabel("invalid.void.variable")},
                {"{ Foo f; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
                {"{ Integer i = foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"{ String str; }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validVersionData() {
        return new Object[][]{
                {"{ Void var; }"},
        };
    }

    @Test(dataProvider = "validVersionData")
    public void test168Versioning(String code) {
        // Same snippet as the Void row in invalidData; only the version differs, so this test
        // alone shows what the version setting changes for that rule.
        tester.setVersion(Version.MIN);
        tester.assertSuccess(code);
    }

}
