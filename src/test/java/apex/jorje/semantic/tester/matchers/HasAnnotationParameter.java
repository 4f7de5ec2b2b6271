/*
 * Matches an annotation or modifier when a parameter with a given name exists and its value, read
 * as a string, equals an expected text ignoring case. The three factories differ only in that
 * text: "true", "false" or a caller-given value.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class HasAnnotationParameter extends TypeSafeDiagnosingMatcher<ModifierOrAnnotation> {
    private final String name;
    private final Matcher<String> value;

    private HasAnnotationParameter(String name, Matcher<String> value) {
        this.name = name;
        this.value = value;
    }

    public static Matcher<ModifierOrAnnotation> annotationTrue(String name) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase("true"));
    }

    public static Matcher<ModifierOrAnnotation> annotationFalse(String name) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase("false"));
    }

    public static Matcher<ModifierOrAnnotation> annotationValue(String name, String value) {
        return new HasAnnotationParameter(name, Matchers.equalToIgnoringCase(value));
    }

    @Override
    public void describeTo(Description description) {
        description.appendValue(name).appendText("->");
        value.describeTo(description);
    }

    @Override
    protected boolean matchesSafely(ModifierOrAnnotation annotation, Description description) {
        // A missing parameter fails with its own message before any value is read, so the value
        // matcher is never handed a parameter that does not exist.
        AnnotationParameter parameter = annotation.getParameter(name);
        if (parameter == null) {
            description.appendText("annotation parameter was not found");
            return false;
        }
        // The value is read through the GET_VALUE visitor and cast to String; for example a value
        // of TRUE satisfies annotationTrue because the comparison ignores case.
        String actual = (String) parameter.getValue().match(AnnotationParameter.GET_VALUE);
        // The mismatch text is written whether or not the value matches; hamcrest only shows it
        // when reporting a failed match.
        value.describeMismatch(actual, description);
        return value.matches(actual);
    }
}
