/*
 * Tests the rule that resolves a three-part name (namespace, outer type, inner type) with one call
 * to symbols.find. The tests cover a hit, a miss and a name with too few parts.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamespaceOuterInner;

import org.testng.annotations.Test;

public class NamespaceOuterInnerTest extends ResolveRuleTest {

  @Test
  public void testNoCurrentType() {
    // The key is the namespace, a slash, the outer type, a dollar sign and the inner name.
    when(symbols.find(referencingType, "namespace/outer$foo")).thenReturn(lookupType);

    assertThat(NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "outer", "foo")), isType(lookupType));
  }

  @Test
  public void testType() {
    when(symbols.find(referencingType, "namespace/outer$foo")).thenReturn(lookupType);

    assertThat(NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "outer", "foo")), isType(lookupType));
  }

  @Test
  public void testNoType() {
    // Nothing is stubbed, so find returns null and the rule returns null.
    assertThat(NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "outer", "foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too few, even though they make a valid outer-and-inner pair, so an
    // AssertionError is expected.
    NamespaceOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("outer", "foo"));
  }
}
