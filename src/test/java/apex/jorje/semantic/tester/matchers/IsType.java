/*
 * Matches a TypeInfo by equivalence to an expected one as TypeInfoEquivalence decides, not by
 * equals. It also turns an array of types into an ordered contains matcher.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.common.iterable.MoreIterables;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import java.util.Arrays;
import java.util.List;

import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsType extends TypeSafeDiagnosingMatcher<TypeInfo> {

    private final TypeInfo expected;

    private IsType(TypeInfo expected) {
        this.expected = expected;
    }

    public static TypeSafeDiagnosingMatcher<TypeInfo> isType(TypeInfo expected) {
        return new IsType(expected);
    }

    public static Matcher<Iterable<? extends TypeInfo>> containsTypes(TypeInfo... typeInfo) {
        // One matcher per type in array order, collected into a list sized to the array; contains
        // then needs exactly these types in this order, so [A, B] fails against [B, A].
        List<TypeSafeDiagnosingMatcher<TypeInfo>> matchers = Arrays.stream(typeInfo).map(IsType::isType)
                .collect(MoreIterables.toUnmodifiableList(typeInfo.length));
        return Matchers.contains((List) matchers);
    }

    @Override
    protected boolean matchesSafely(TypeInfo type, Description description) {
        // The simple class name is printed beside the type so two types with the same text but
        // different classes can be told apart in a failure.
        description.appendText("but found (" + type.getClass().getSimpleName() + ") " + type);
        return TypeInfoEquivalence.isEquivalent(expected, type);
    }

    @Override
    public void describeTo(Description description) {
        description.appendText("a type equivalent to (" + expected.getClass().getSimpleName() + ") " + expected);
    }
}
