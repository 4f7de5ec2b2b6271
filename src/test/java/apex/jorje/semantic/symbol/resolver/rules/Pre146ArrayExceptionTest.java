/*
 * Tests the rule that maps the single name arrayexception to the fixed
 * InternalTypeInfos.ARRAY_EXCEPTION. No mock is stubbed, so a non-null result cannot come from
 * symbols.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146ArrayException;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import org.testng.annotations.Test;

public class Pre146ArrayExceptionTest extends ResolveRuleTest {

  @Test
  public void testLookupArrayException() {
    // The capital A in "Arrayexception" still matches, so the name is compared without regard to
    // case.
    assertThat(Pre146ArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("Arrayexception")),
        isType(InternalTypeInfos.ARRAY_EXCEPTION));
  }

  @Test
  public void testLookupNotArrayException() {
    assertThat(Pre146ArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("notarrayexception")),
        nullValue());
  }

  @Test
  public void testLookupListException() {
    // listexception is handled by a separate rule, so this one returns null for it.
    assertThat(Pre146ArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("listexception")),
        nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testLookupSystemArrayException() {
    // A two-part name is too long for this rule, so an AssertionError is expected.
    Pre146ArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("system", "arrayexception"));
  }
}
