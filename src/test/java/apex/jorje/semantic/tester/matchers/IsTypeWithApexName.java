/*
 * Matches a TypeInfo whose getApexName() equals a given string exactly, case included.
 */
package apex.jorje.semantic.tester.matchers;

import apex.jorje.semantic.symbol.type.TypeInfo;

import org.hamcrest.Description;
import org.hamcrest.TypeSafeDiagnosingMatcher;

public class IsTypeWithApexName extends TypeSafeDiagnosingMatcher<TypeInfo> {

    private final String apexName;

    private IsTypeWithApexName(String name) {
        this.apexName = name;
    }

    public static TypeSafeDiagnosingMatcher<TypeInfo> hasApexName(String apexName) {
        return new IsTypeWithApexName(apexName);
    }

    @Override
    protected boolean matchesSafely(TypeInfo type, Description description) {
        description.appendValue(apexName).appendText(" but was ").appendValue(type.getApexName());
        // equals is called on the expected name, so a type whose getApexName() is null simply
        // fails to match.
        return this.apexName.equals(type.getApexName());
    }

    @Override
    public void describeTo(Description description) {
        description.appendValue(this.apexName);
    }
}
