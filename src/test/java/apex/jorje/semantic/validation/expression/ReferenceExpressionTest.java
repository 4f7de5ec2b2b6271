/*
 * Checks name binding in dotted reference chains that begin with a static field or a class name,
 * using the tester inherited from ValidationTest. Each test declares its classes as whole source
 * strings. It then expects either success or a variable.does.not.exist error naming the first
 * segment that cannot be bound.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class ReferenceExpressionTest extends ValidationTest {

    @Test
    public void testIncompleteStaticBind() {
        // Foo.field binds as a static of type Foo, so the chain fails only at badField, and the
        // error names just that segment.
        tester.assertFailure(
            new String[] {
                "public class Foo { public static Foo field; }",
                "public class Bar { { String foo = Foo.field.badField.toString(); } }"
            },
            I18nSupport.getLabel("variable.does.not.exist", new Object[]{"badField"})
        );

    }

    @Test
    public void testBindAfterStatic() {
        // After the static segment, the chain goes on through instance fields of the static
        // field's type and ends at a String.
        tester.assertSuccess(
            "public class Foo { public static Foo staticField; public foo instanceField; public string stringField; }",
            "public class Bar { { String str = Foo.staticField.instanceField.stringField; } }"
        );

    }

    @Test
    public void testFieldBindToStaticTypesWithDuplicateName() {
        // The instance field foo shares its name with the class Foo. Foo.i must still bind to the
        // static field.
        tester.assertSuccess(
            "public class Foo { Integer foo; static Integer i; static void m() { Foo.i = 5; } }"
        );

    }

    @Test
    public void testMethodBindToStaticTypesWithDuplicateName() {
        // The same clash as above, with the qualified name leading to a static method call instead
        // of a field.
        tester.assertSuccess(
            "public class Foo { Integer foo; static void m() { Foo.m(); } }"
        );

    }
}
