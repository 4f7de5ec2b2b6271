/*
 * Tests the rule that maps the single name listexception to InternalTypeInfos.ARRAY_EXCEPTION, the
 * same type the arrayexception rules return.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import org.testng.annotations.Test;

public class Pre146ListException extends ResolveRuleTest {

  @Test
  public void testLookupListException() {
    // Mixed-case "listException" still matches, and the result is ARRAY_EXCEPTION, not a separate
    // list type.
    assertThat(TypeNameResolveRules.Pre146ListException.INSTANCE.lookup(symbols, referencingType, newArrayList("listException")),
        isType(InternalTypeInfos.ARRAY_EXCEPTION));
  }

  @Test
  public void testLookupNotListException() {
    assertThat(TypeNameResolveRules.Pre146ListException.INSTANCE.lookup(symbols, referencingType, newArrayList("notlistexception")),
        nullValue());
  }

  @Test
  public void testLookupArrayException() {
    // arrayexception is not this rule's name, so it returns null.
    assertThat(TypeNameResolveRules.Pre146ListException.INSTANCE.lookup(symbols, referencingType, newArrayList("arrayexception")),
        nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testLookupSystemListException() {
    // The system prefix makes two parts, which this rule does not accept, so an AssertionError is
    // expected.
    TypeNameResolveRules.Pre146ListException.INSTANCE.lookup(symbols, referencingType, newArrayList("system", "listexception"));
  }
}
