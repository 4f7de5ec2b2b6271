/*
 * Exercises `FieldContext.isIllegalForwardReference` with two Integer fields on the same defining
 * type: foo, named at position (5, 0) with STATEMENT_EXECUTED modifiers, and bar at (6, 0) with
 * GLOBAL_STATIC. A test sets the declaration currently being processed and then asks which fields
 * count as forward references. A new context is created before every method, so no declaration
 * carries over between tests.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.data.JadtTester.pos;
import static apex.jorje.data.ast.Identifier._Identifier;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_STATIC;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.Is.is;

public class FieldContextTest {

    private static final AbstractFieldInfo FOO = StandardFieldInfo.builder()
            .setName(_Identifier(pos(5, 0), "foo"))
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(STATEMENT_EXECUTED)
            .build();

    private static final AbstractFieldInfo BAR = StandardFieldInfo.builder()
            .setName(_Identifier(pos(6, 0), "bar"))
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(GLOBAL_STATIC)
            .build();

    private FieldContext context;

    @BeforeMethod
    public void setUp() {
        context = new FieldContext();
    }

    @Test
    public void testIsIllegalForwardReferenceNoContext() {
        // With no declaration set, neither field is reported, whatever its position or modifiers.
        assertThat(context.isIllegalForwardReference(FOO), is(false));
        assertThat(context.isIllegalForwardReference(BAR), is(false));
    }

    @Test
    public void testIsIllegalForwardReferenceFooContext() {
        // While foo is being declared, both foo itself and bar, which is declared later, are
        // expected to be illegal references.
        context.setDeclaration(FOO);
        assertThat(context.isIllegalForwardReference(FOO), is(true));
        assertThat(context.isIllegalForwardReference(BAR), is(true));
        // `clearDeclaration` undoes `setDeclaration`, returning the context to the no-declaration
        // state of the first test.
        context.clearDeclaration();
    }

    @Test
    public void testIsIllegalForwardReferenceBarContext() {
        // While bar is being declared, the earlier foo (5 before 6) is allowed, but a reference to
        // bar itself is still illegal.
        context.setDeclaration(BAR);
        assertThat(context.isIllegalForwardReference(FOO), is(false));
        assertThat(context.isIllegalForwardReference(BAR), is(true));
        context.clearDeclaration();
    }

}
