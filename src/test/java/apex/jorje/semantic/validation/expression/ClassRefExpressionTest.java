/*
 * Checks that a class literal on a private nested type of another class fails as not visible, and
 * that one on an unknown type fails as unresolved. The tester is inherited from ValidationTest.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class ClassRefExpressionTest extends ValidationTest {

  @Test
  public void testInaccessibleType() {
    tester.assertFailure(
        new String[] {
          "public class Foo { private class InnerFoo { } }",
          "public class Bar { { Type t = Foo.InnerFoo.class; } }"
        },
        I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"));
  }

  @Test
  public void testUnresolvedType() {
    tester.assertFailure(
        new String[] {"public class foo { Type t = NonExistentType.class;}"},
        I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType"));
  }
}
