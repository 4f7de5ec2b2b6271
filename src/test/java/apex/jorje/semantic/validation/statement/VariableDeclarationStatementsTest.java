/*
 * Checks that a declaration of several variables with a type that is not visible, a private inner
 * class used from another class, fails with the single type-not-visible message.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class VariableDeclarationStatementsTest extends ValidationTest {
    @Test
    public void testTypeNotVisibleReturnsOneError() {
        // The tester comes from ValidationTest. Both class sources go in as one array; a, b and c
        // share one declared type.
        tester.assertFailure(
                new String[]{
                        "public class OuterClass { private class InnerClass { } }",
                        "public class Foo { public void m() { OuterClass.InnerClass a, b, c; } }"
                },
                I18nSupport.getLabel("type.not.visible", new Object[]{"OuterClass.InnerClass"}));
    }
}
