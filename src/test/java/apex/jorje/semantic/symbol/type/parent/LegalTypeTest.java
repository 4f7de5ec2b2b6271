/*
 * Checks that an enum, a trigger and an anonymous unit each resolve without errors and receive the
 * built-in parents expected for their kind.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;

import java.util.Collections;

import org.hamcrest.Matchers;
import org.testng.annotations.Test;

// edge cases really, but verify all the items are semi-valid
public class LegalTypeTest extends ParentTableCalculatorTest {

    /**
     * An enum gets the internal ENUM type as its superclass instead of Object, and implements
     * nothing.
     */
    @Test
    public void testEnum() {
        // enum foo
        TypeInfo enumFoo = TestTypeInfos.create(CompilationUnitBuilder.emptyEnum("foo"));

        assertValid(enumFoo, Collections.emptyList(),
                Matchers.emptyIterable(), Matchers.emptyIterable(), InternalTypeInfos.ENUM);
    }

    /**
     * A trigger gets the internal TRIGGER type as its one immediate interface and its one
     * interface overall, with Object as its superclass.
     */
    @Test
    public void testTrigger() {
        // trigger foo
        TypeInfo triggerFoo = TestTypeInfos.create(CompilationUnitBuilder.emptyTrigger("foo"));

        assertValid(triggerFoo, Collections.emptyList(),
                Matchers.contains(InternalTypeInfos.TRIGGER), Matchers.contains(InternalTypeInfos.TRIGGER), TypeInfos.OBJECT);
    }

    /**
     * An anonymous unit gets no interfaces and Object as its superclass.
     */
    @Test
    public void testAnonymous() {
        // anon
        TypeInfo anonymous = TestTypeInfos.create(CompilationUnitBuilder.anonymous());
        assertValid(anonymous, Collections.emptyList(),
                Matchers.emptyIterable(), Matchers.emptyIterable(), TypeInfos.OBJECT);
    }
}
