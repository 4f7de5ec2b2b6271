/*
 * Checks that names and types are resolved in every part of an if/else-if/else chain: an undefined
 * variable in the if or else-if condition, and an unknown type Foo declared inside each kind of
 * branch, each reported with its own message. A full three-branch chain with empty blocks must
 * validate cleanly.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IfElseBlockStatementTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each branch kind has its own row, so a branch body that skipped resolution would show up
        // as a missing unresolved-type error for that row.
        return new Object[][]{
                {"if (foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"if (true) {} else if (foo) {}",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"if (true) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
                {"if (true) {} else if (true) { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
                {"if (true) {} else { Foo x; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"if (true) {} else if (true) {} else {}"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
