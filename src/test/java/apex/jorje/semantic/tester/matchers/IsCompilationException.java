/*
 * Matches a compilation error by its location and its message, each checked by its own matcher;
 * the only factory accepts any Loc instance and requires the message to equal the given text
 * exactly.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.data.Loc;
import apex.jorje.services.exception.CompilationException;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsCompilationException<T extends CompilationException> extends TypeSafeDiagnosingMatcher<T> {
    private final Matcher<Loc> loc;
    private final Matcher<String> message;

    private IsCompilationException(Matcher<Loc> loc, Matcher<String> message) {
        this.loc = loc;
        this.message = message;
    }

    public static Matcher<CompilationException> error(String expected) {
        return new IsCompilationException<>(Matchers.any(Loc.class), Matchers.equalTo(expected));
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("error with loc ");
        this.loc.describeTo(description);
        description.appendText(", message ");
        this.message.describeTo(description);
    }

    @Override
    protected boolean matchesSafely(CompilationException error, Description description) {
        description.appendText("error with loc ");
        this.loc.describeMismatch(error.getLoc(), description);
        description.appendText(", message ");
        this.message.describeMismatch(error.getError(), description);
        return this.loc.matches(error.getLoc()) && this.message.matches(error.getError());
    }
}
