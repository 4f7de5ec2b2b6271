/*
 * Checks the present matcher with a substring matcher and with an exact value, and checks none()
 * against VoidResult.of().
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class IsResultWithValueTest {

    @Test
    public void testPresentMatcher() throws Exception {
        // "foobar" contains "bar", so the substring matcher passes.
        MatcherAssert.assertThat(Result.of("foobar"), IsResultWithValue.present(Matchers.containsString("bar")));
    }

    @Test
    public void testPresent() throws Exception {
        MatcherAssert.assertThat(Result.of("foo"), IsResultWithValue.present("foo"));
    }

    @Test
    public void testNone() throws Exception {
        MatcherAssert.assertThat(VoidResult.of(), IsResultWithValue.none());
    }
}
