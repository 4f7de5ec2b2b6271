/*
 * Matches a Result that carries an error whose text the given matcher accepts. Any result without
 * an error fails, and the mismatch says whether it was absent or held a value.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.Result;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsResultWithError<T> extends TypeSafeDiagnosingMatcher<Result<T>> {

    private final Matcher<String> expected;

    private IsResultWithError(Matcher<String> expected) {
        this.expected = expected;
    }

    public static <T> IsResultWithError<T> error(Matcher<String> expected) {
        return new IsResultWithError<>(expected);
    }

    public static <T> IsResultWithError<T> error(String expected) {
        // The string form wraps is, so the error text must equal it exactly.
        return error(Matchers.is(expected));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("error ").appendValue(expected);
    }

    @Override
    protected boolean matchesSafely(Result<T> optional, Description description) {
        // The error state is checked first; absence and presence are tested separately so the
        // report reflects whichever state the Result reports.
        if (!optional.hasError()) {
            if (optional.absent()) {
                description.appendValue("was none ");
            }
            if (optional.isPresent()) {
                description.appendText("was ").appendValue(optional.get());
            }
            return false;
        } else {
            description.appendText("was ").appendValue(optional.getError());
            return expected.matches(optional.getError());
        }
    }

}
