/*
 * Checks validation of System.runAs blocks. Arguments that are Integers, whether one or two, are
 * rejected with the runAs error, and an undefined name is reported as such. A Version or User
 * variable, or the literal Package.Version.1.0, is accepted. The block body is also resolved, so
 * an unknown type inside it is reported.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class RunAsBlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // setUp runs before each invocation, so every row is validated in the APEX namespace with
        // package version 1.0 registered for it; the Package.Version.1.0 rows are run under that
        // registration.
        tester.setNamespace(Namespaces.APEX);
        tester.getAccessEvaluator().addValidPackageVersion(Namespaces.APEX, new StructuredVersion(1, 0));
    }

    @DataProvider
    Object[][] invalidData() {
        // The last row uses a valid version argument so that the only error left is the unresolved
        // Foo in the body.
        return new Object[][]{
                {"System.runAs(1, 0) {}",
                        I18nSupport.getLabel("invalid.runas")},
                {"System.runAs(1) {}",
                        I18nSupport.getLabel("invalid.runas")},
                {"System.runAs(foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"System.runAs(Package.Version.1.0) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"Version v; System.runAs(v) {}"},
                {"User u; System.runAs(u) {}"},
                {"System.runAs(Package.Version.1.0) {}"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
