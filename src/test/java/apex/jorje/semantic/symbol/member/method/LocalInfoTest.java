/*
 * Tests how a local variable gets its slot, using a mocked ASM GeneratorAdapter, and checks its
 * plain getters. Before each test, a fresh Emitter gets a method stack holding one dummy method
 * context that wraps the mock, so getPosition has a current method to declare the local in. The
 * LocalInfo itself is a static constant shared by both tests.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.member.method.Generated.USER;
import static apex.jorje.semantic.symbol.type.InternalTypeInfos.APEX_OBJECT;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Matchers.isNull;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.objectweb.asm.Label;
import org.objectweb.asm.commons.GeneratorAdapter;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class LocalInfoTest {
    private static final LocalInfo LOCAL_VARIABLE =
            LocalInfo.builder()
                    .setName("foo")
                    .setDefiningType(APEX_OBJECT)
                    .setType(TypeInfos.INTEGER)
                    .setModifiers(STATEMENT_EXECUTED)
                    .build();
    @Mock private GeneratorAdapter generatorAdapter;
    private Emitter emitter;

    @BeforeMethod
    public void setUp() throws Exception {
        // Mock fields are null until this call, so it must run before the MethodContext below
        // captures generatorAdapter.
        MockitoAnnotations.initMocks(this);
        MethodInfo methodInfo = StandardMethodInfo.builder()
                .setReturnType(TypeInfos.INTEGER)
                .setName("dummy")
                .setDefiningType(TypeInfos.INTEGER)
                .setGenerated(USER)
                .setModifiers(STATEMENT_EXECUTED)
                .build();
        MethodStack.MethodContext method = new MethodStack.MethodContext(methodInfo, generatorAdapter);

        emitter = new Emitter();
        // Pushing the context ties this emitter to the mocked adapter, which is what the position
        // test verifies.
        emitter.getMethodStack().push(method);
    }

    @Test
    public void testPosition() {
        // The first local of the dummy method context is expected to land in slot 0.
        int expected = 0;
        assertThat(LOCAL_VARIABLE.getPosition(emitter), is(expected));
        assertThat(LOCAL_VARIABLE.getPosition(emitter), is(expected));
        LOCAL_VARIABLE.getPosition(emitter);
        // There are three calls but only one label: the slot is allocated and announced to ASM on
        // the first call, and later calls return the same number without emitting again.
        verify(generatorAdapter, times(1)).visitLabel(any(Label.class));
        // The single declaration carries the local's name and type signature, a null generic
        // signature, start and end labels, and the slot index that getPosition returned.
        verify(generatorAdapter, times(1)).visitLocalVariable(
                eq(LOCAL_VARIABLE.getName()),
                eq(LOCAL_VARIABLE.getType().getTypeSignature()),
                (String) isNull(),
                any(Label.class),
                any(Label.class),
                eq(expected)
        );
    }

    @Test
    public void testGetters() {
        assertThat(LOCAL_VARIABLE.getName(), is("foo"));
        assertThat(LOCAL_VARIABLE.getType(), isType(TypeInfos.INTEGER));
        assertThat(LOCAL_VARIABLE.getModifiers(), is(STATEMENT_EXECUTED));
    }
}
