/*
 * Tests the rule that maps the two-part name system.arrayexception to
 * InternalTypeInfos.ARRAY_EXCEPTION. Both parts must match for a result.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146SystemArrayException;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import org.testng.annotations.Test;

public class Pre146SystemArrayExceptionTest extends ResolveRuleTest {

  @Test
  public void testLookupSystemArrayException() {
    // No mock is stubbed, so the returned type is the fixed internal one rather than one from
    // symbols.
    assertThat(Pre146SystemArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("system", "arrayexception")),
        isType(InternalTypeInfos.ARRAY_EXCEPTION));
  }

  @Test
  public void testLookupNotSystemArrayException() {
    // A different first part gives null, even with the right second part.
    assertThat(Pre146SystemArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("notsystem", "arrayexception")),
        nullValue());
  }

  @Test
  public void testLookupSystemNotArrayException() {
    assertThat(Pre146SystemArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("system", "notarrayexception")),
        nullValue());
  }

  @Test
  public void testLookupSystemListException() {
    // listexception after system is not matched by this rule, so the lookup gives null.
    assertThat(Pre146SystemArrayException.INSTANCE
        .lookup(symbols, referencingType, newArrayList("system", "listexception")),
        nullValue());
  }
}
