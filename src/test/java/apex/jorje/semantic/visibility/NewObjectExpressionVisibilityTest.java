/*
 * Checks that a private constructor on Foo makes new Foo() in another class fail, with the error
 * naming the constructor void Foo.<init>().
 */
package apex.jorje.semantic.visibility;

import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.Test;

public class NewObjectExpressionVisibilityTest extends ValidationTest {
    @Test
    public void testInaccessibleConstructor() {
        tester.assertFailure(
                ImmutableList.of(
                        "public class Foo { private Foo() {} }",
                        "public class Bar { { new Foo(); } }"),
                I18nSupport.getLabel("method.not.visible", "void Foo.<init>()"));
    }
}
