/*
 * Checks that ConstructorCall.get maps a keyword to its constant regardless of case. "this" and
 * "super" in either case give THIS and SUPER, any other word gives NONE, and null is rejected with
 * IllegalArgumentException.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.semantic.symbol.member.method.ConstructorCall.NONE;
import static apex.jorje.semantic.symbol.member.method.ConstructorCall.SUPER;
import static apex.jorje.semantic.symbol.member.method.ConstructorCall.THIS;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import org.testng.annotations.Test;

public class ConstructorCallTest {
    @Test
    public void testThis() {
        assertThat(ConstructorCall.get("this"), is(THIS));
        assertThat(ConstructorCall.get("THIS"), is(THIS));
    }

    @Test
    public void testSuper() {
        assertThat(ConstructorCall.get("super"), is(SUPER));
        assertThat(ConstructorCall.get("SUPER"), is(SUPER));
    }

    @Test
    public void testNone() {
        // An unknown word falls back to NONE instead of failing; of the inputs tried here, only
        // null throws.
        assertThat(ConstructorCall.get("fooBar"), is(NONE));
        assertThat(ConstructorCall.get("FOOBAR"), is(NONE));
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testNull() {
        ConstructorCall.get(null);
    }
}
