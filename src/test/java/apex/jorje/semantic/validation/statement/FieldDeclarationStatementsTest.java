/*
 * Checks that declaring three fields of a type Foo cannot see yields type.not.visible. Both
 * compilation units go to the tester inherited from ValidationTest in one call.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class FieldDeclarationStatementsTest extends ValidationTest {

    @Test
    public void testTypeNotVisibleReturnsOneError() {
        tester.assertFailure(new String[]{
            "public class OuterClass { private class InnerClass { } }",
            "public class Foo { OuterClass.InnerClass a, b, c; }"
        }, I18nSupport.getLabel("type.not.visible", "OuterClass.InnerClass"));
    }
}
