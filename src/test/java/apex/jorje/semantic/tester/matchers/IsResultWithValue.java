/*
 * Matches a Result that has no error, is not absent, and holds a value the given matcher accepts.
 * Error is checked before absence, so a result with an error fails in that branch whatever else it
 * reports. none() expects a Result<Void> that is neither in error nor absent and whose get()
 * returns null.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.Result;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsResultWithValue<T> extends TypeSafeDiagnosingMatcher<Result<T>> {

    private final Matcher<T> expected;

    private IsResultWithValue(Matcher<T> expected) {
        this.expected = expected;
    }

    public static <T> IsResultWithValue<T> present(Matcher<T> expected) {
        return new IsResultWithValue<>(expected);
    }

    /**
     * The plain value is wrapped with is, so it is compared by equality.
     */
    public static <T> IsResultWithValue<T> present(T expected) {
        return present(Matchers.is(expected));
    }

    public static Matcher<Result<Void>> none() {
        return new IsResultWithValue<Void>(Matchers.nullValue(Void.class));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("some ").appendValue(expected);
    }

    @Override
    protected boolean matchesSafely(Result<T> optional, Description description) {
        // Only the last branch consults the expected matcher; the error and absent branches fail
        // outright.
        if (optional.hasError()) {
            description.appendValue("was error ").appendText(optional.getError());
            return false;
        } else if (optional.absent()) {
            description.appendValue("was none ");
            return false;
        } else {
            description.appendText("was ").appendValue(optional.get());
            return expected.matches(optional.get());
        }
    }

}
