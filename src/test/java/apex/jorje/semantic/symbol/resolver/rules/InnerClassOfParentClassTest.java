/*
 * Tests the rule that resolves a one-part name as an inner class of the referencing type's
 * superclass. The rule gets the superclass from parents.superType and then calls symbols.find with
 * that superclass's bytecode name. setUp names both types, and each test decides whether a
 * superclass exists.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfParentClass;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class InnerClassOfParentClassTest extends ResolveRuleTest {

  @BeforeMethod
  public void setUp() {
    when(referencingType.getBytecodeName()).thenReturn("outer");
    // The key is built from "super", the superclass's name, not from the referencing type's
    // "outer".
    when(superType.getBytecodeName()).thenReturn("super");
  }

  @Test
  public void testNoParentType() {
    // superType() is not stubbed, so it returns null and the rule returns null without a find.
    assertThat(InnerClassOfParentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), nullValue());
  }

  @Test
  public void testParentType() {
    when(parents.superType()).thenReturn(superType);
    // The key is the superclass name "super", a dollar sign and "foo".
    when(symbols.find(referencingType, "super$foo")).thenReturn(lookupType);

    assertThat(InnerClassOfParentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), isType(lookupType));
  }

  @Test
  public void testNoSuperParentType() {
    when(parents.superType()).thenReturn(superType);

    // A superclass exists but find is not stubbed, so the lookup returns null.
    assertThat(InnerClassOfParentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too many for this rule, so an AssertionError is expected.
    InnerClassOfParentClass.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo", "bar"));
  }
}
