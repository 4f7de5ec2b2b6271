/*
 * Checks validation of Package.Version references such as Package.Version.1.0 and
 * Package.Version.Request. The outcome depends on the namespace set on the tester and on the
 * versions registered with its access evaluator, so each test sets these before asserting.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class PackageVersionExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @Test
  public void testInvalidEmptyNamespace() {
    // No namespace is set on the tester, so a version reference raises
    // package.version.requires.namespace.
    tester.assertFailure("Package.Version v = Package.Version.1.0;",
        getLabel("package.version.requires.namespace"));
  }

  @Test
  public void testInvalidPackageVersion() {
    tester.setNamespace(Namespaces.APEX);
    // The APEX namespace is set but no version is registered, so 1.0 is reported as
    // package.version.invalid.
    tester.assertFailure("Package.Version v = Package.Version.1.0;",
        getLabel("package.version.invalid", "1.0"));
  }

  @Test
  public void testInvalidPackageVersionRequest() {
    tester.setNamespace(Namespaces.APEX);
    // The identifier foo after Package.Version is reported as unexpected.token, unlike Request,
    // which passes in validData.
    tester.assertFailure("Package.Version v = Package.Version.foo;",
        getLabel("unexpected.token", "foo"));
  }

  @DataProvider
  Object[][] validData() {
    return new Object[][] {
        {"Package.Version v = Package.Version.1.0;"},
        {"Package.Version v = Package.Version.Request;"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValidData(String source) {
    tester.setNamespace(Namespaces.APEX);
    // Version 1.0 is registered for the namespace before assertSuccess. Without this step the 1.0
    // row gets the package.version.invalid error seen in testInvalidPackageVersion.
    tester.getAccessEvaluator().addValidPackageVersion(Namespaces.APEX, new StructuredVersion(1, 0));
    tester.assertSuccess(source);
  }
}
