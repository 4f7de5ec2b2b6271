/*
 * Plugs a custom visitor into the tester's additional pass and checks that an error it records
 * surfaces as a compilation failure for an otherwise valid class.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.ast.compilation.UserClass;
import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.Test;

public class AdditionalValidationTest extends ValidationTest {

    // Make sure the additional pass is run and produces errors properly.
    private static final AstVisitor<AdditionalPassScope> ADDITIONAL_PASS = new AstVisitor<AdditionalPassScope>() {
        protected boolean defaultVisit() {
            return true;
        }

        @Override
        public void visitEnd(UserClass node, AdditionalPassScope s) {
            // Runs when a user class finishes visiting, so even the empty Foo below gets this
            // error; the test matches on this exact text.
            s.getErrors().markInvalid("Here is an error");
        }
    };

    @Test
    public void testError() {
        tester.setAdditionalPass(ADDITIONAL_PASS);
        tester.assertFailure("public class Foo {}", "Here is an error");
    }
}
