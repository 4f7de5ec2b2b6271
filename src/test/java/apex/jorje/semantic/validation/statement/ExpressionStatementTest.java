package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ExpressionStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Every case runs trusted, including the java: references and the package version
        // expression.
        tester.setTrusted(true);
        // Register version 1.0 of the Apex namespace so package version expressions resolve
        tester.setNamespace(Namespaces.APEX);
        // Version 1.0 of the Apex namespace is registered so that Package.Version.1.0 resolves and
        // fails only as a statement, not as an unknown version.
        tester.getAccessEvaluator().addValidPackageVersion(Namespaces.APEX, new StructuredVersion(1, 0));
    }

    @DataProvider
    Object[][] invalidTopLevel() {
        return new Object[][]{
            // Ternary expressions are invalid
            {"true ? 17 : 29;"},

            // Unary expression where expression type is constant and whose type is unary operation type (Integer) is invalid
            {"~0;"},

            // Binary expressions and literal values / anything related to expressions like the above are not valid
            {"1 + 1;"},

            // Instanceof expressions are just as illegal as other operations
            {"Long l; l instanceof Integer;"},

            // Binary-like statements such as inequality are also disallowed
            {"1 < 2;"},

            // Referencing properties (as an expression) is disallowed
            {"Trigger.new;"},

            // Array access expressions are invalid
            {"Integer[] i; i[0];"},

            // Basic references are also invalid expression statements
            {"Integer i; i;"},

            // Java field references are invalid as expression statements
            {"java:java.lang.Integer.MAX_VALUE;"},

            // Class literals are an invalid expression statement
            {"String.class;"},

            // Literals are invalid
            {"1729;"},

            // Parenthesized expressions are invalid, even around a postfix increment
            {"Integer i; (i++);"},

            // Query expressions
            {"[ FIND {foobar} ];"},
            {"[ SELECT x FROM Account ];"},

            // Package versions
            {"Package.Version.1.0;"}
        };
    }

    @Test(dataProvider = "invalidTopLevel")
    public void testInvalidTopLevelExpression(String statement) {
        // Every invalid row expects the same single label, so new rows need only the source.
        tester.assertFailure(statement, I18nSupport.getLabel("invalid.expression.statement"));
    }

    @DataProvider
    Object[][] validTopLevel() {
        // Only assignment, increment or decrement, method invocation and instance creation stand
        // alone as statements.
        return new Object[][]{
            // Assignment expressions are valid
            {"Integer i; i = 1729;"},

            // The only unary operations that are valid are formal increment/decrement operations
            {"Integer i; ++i;"},
            {"Integer i; i++;"},

            // The only unary operations that are valid are formal increment/decrement operations
            {"Integer i; --i;"},
            {"Integer i; i--;"},

            // Method invocation is valid
            {"System.assert(true);"},

            // Java method invocations are valid as expression statements
            {"java:java.lang.Integer.valueOf(1729);"},

            // Instance creation is allowed
            {"new List<String>();"}
        };
    }

    @Test(dataProvider = "validTopLevel")
    public void testValidTopLevelExpression(String statement) {
        tester.assertSuccess(statement);
    }
}
