/*
 * Tests the rule that resolves a two-part name (namespace, top-level type) with one call to
 * symbols.find. The tests cover a hit, a miss and a name with too few parts.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamespaceAndTopLevelType;

import org.testng.annotations.Test;

public class NamespaceAndTopLevelTypeTest extends ResolveRuleTest {

  @Test
  public void testNoCurrentType() {
    // Namespace and type are joined by a slash, with no module and no dollar sign.
    when(symbols.find(referencingType, "namespace/foo")).thenReturn(lookupType);

    assertThat(NamespaceAndTopLevelType.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "foo")), isType(lookupType));
  }

  @Test
  public void testType() {
    when(symbols.find(referencingType, "namespace/foo")).thenReturn(lookupType);

    assertThat(NamespaceAndTopLevelType.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "foo")), isType(lookupType));
  }

  @Test
  public void testNoType() {
    // Without a stub, find returns null and so does the rule.
    assertThat(NamespaceAndTopLevelType.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // A single part is too few for this rule, so an AssertionError is expected.
    NamespaceAndTopLevelType.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo"));
  }
}
