/*
 * Tests the rule that resolves a one-part name as an inner class of the type that encloses the
 * referencing type. The rule uses symbols.get with the enclosing type's bytecode name. The tests
 * contrast referencingType, for which the rule yields nothing even with a matching key, with
 * innerType, for which it does.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfEnclosingClass;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class InnerClassOfEnclosingClassTest extends ResolveRuleTest {

  @BeforeMethod
  public void setUp() {
    when(referencingType.getBytecodeName()).thenReturn("outer");
  }

  @Test
  public void testNoEnclosingType() {
    // This key would resolve, but the rule must still return null for referencingType rather than
    // search under the type's own name.
    when(symbols.get("outer$foo")).thenReturn(lookupType);

    assertThat(InnerClassOfEnclosingClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), nullValue());
  }

  @Test
  public void testEnclosingType() {
    when(symbols.get("outer$foo")).thenReturn(lookupType);

    // With innerType the stubbed "outer$foo" key is found, so the rule built its key from the name
    // "outer" stubbed in setUp.
    assertThat(InnerClassOfEnclosingClass.INSTANCE.lookup(symbols, innerType,
        newArrayList("foo")), isType(lookupType));
  }

  @Test
  public void testEnclosingTypeNoInnerType() {
    // Without a stub, get returns null, even when an enclosing type is available.
    assertThat(InnerClassOfEnclosingClass.INSTANCE.lookup(symbols, innerType,
        newArrayList("foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too many for this rule, so an AssertionError is expected.
    InnerClassOfEnclosingClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo", "bar"));
  }
}
