/*
 * Tests the rule that resolves a one-part name as an inner class of the referencing type itself.
 * The rule looks the name up with symbols.get, using the referencing type's bytecode name. setUp
 * runs before each test, so every case sees the name "outer".
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfCurrentClass;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class InnerClassOfCurrentClassTest extends ResolveRuleTest {

  @BeforeMethod
  public void setUp() {
    when(referencingType.getBytecodeName()).thenReturn("outer");
  }

  @Test
  public void testCurrentType() {
    // The bytecode name "outer", a dollar sign and "foo" give this key. The stub is on get rather
    // than find because get is what this rule calls.
    when(symbols.get("outer$foo")).thenReturn(lookupType);

    assertThat(InnerClassOfCurrentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), isType(lookupType));
  }

  @Test
  public void testCurrentTypeNoInnerType() {
    // get is not stubbed, so it returns null and the lookup yields null.
    assertThat(InnerClassOfCurrentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too many for this rule, so an AssertionError is expected.
    InnerClassOfCurrentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo", "bar"));
  }
}
