/*
 * Builds matchers that check compilation errors by message alone. Each expected string becomes an
 * IsCompilationException matcher that accepts any location. The resulting list is matched in order
 * against an iterable of errors, or, through IsMultiMapWithValues, against all values of a
 * multimap.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.services.exception.CompilationException;

import java.util.Arrays;
import java.util.List;
import java.util.stream.StreamSupport;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

public class ErrorMatchers {
    public static IsMultiMapWithValues<CompilationException> containsMultiErrors(String... expected) {
        return containsMultiErrors(Arrays.asList(expected));
    }

    public static IsMultiMapWithValues<CompilationException> containsMultiErrors(List<String> expected) {
        return IsMultiMapWithValues.hasMultiValues(containsErrors(expected));
    }

    public static Matcher<Iterable<? extends CompilationException>> containsErrors(String... expected) {
        return containsErrors(Arrays.asList(expected));
    }

    /**
     * Matchers.contains needs one element per matcher in the same order, so extra, missing or
     * reordered errors all fail; the raw List cast lets the typed matcher list fit its signature.
     */
    public static Matcher<Iterable<? extends CompilationException>> containsErrors(List<String> expected) {
        List<Matcher<CompilationException>> matchers =
                StreamSupport.stream(expected.spliterator(), false)
                        .map(IsCompilationException::error)
                        .collect(MoreIterables.toUnmodifiableList());

        return Matchers.contains((List) matchers);
    }
}
