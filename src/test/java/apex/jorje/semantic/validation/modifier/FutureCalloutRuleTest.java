/*
 * Checks that a future method marked callout=true compiles, using the tester the base class
 * creates before each test.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.Test;

public class FutureCalloutRuleTest extends ValidationTest {

    @Test
    public void testCallout() {
        // callout is an ordinary property of future, with no permission needed.
        tester.assertSuccess("public class Foo { @future(callout=true) static void m() {} }");
    }
}
