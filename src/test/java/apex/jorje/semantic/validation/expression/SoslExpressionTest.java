/*
 * Checks that a SOSL expression is passed to the configured query validator, with a fresh tester
 * built before each test.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class SoslExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @Test
    public void testQueryValidator() {
        // Set before assertFailure. The expected message is the literal "Bad Sosl", not a label.
        tester.setQueryValidator(new TestQueryValidators.Error());
        tester.assertFailure("[ FIND {foobar} ];", "Bad Sosl");
    }
}
