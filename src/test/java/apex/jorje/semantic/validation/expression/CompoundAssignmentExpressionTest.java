/*
 * Checks, through a ValidationTester, that a compound assignment is typed like the plain
 * assignment it stands for.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * A compound assignment is checked as {@code target = target op value}.
 */
public class CompoundAssignmentExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @Test
    public void testValid() {
        // s + 1 is a String when s is a String, so assigning it back to s is allowed.
        tester.assertSuccess("String s = 'a'; s += 1;");
    }

    @Test
    public void testInvalid() {
        // i + 'a' gives a String, which cannot be assigned to the Integer i; the expected label
        // names the value's type first, then the target's type.
        tester.assertFailure("Integer i = 1; i += 'a';",
            I18nSupport.getLabel("illegal.assignment", TypeInfos.STRING, TypeInfos.INTEGER));
    }
}
