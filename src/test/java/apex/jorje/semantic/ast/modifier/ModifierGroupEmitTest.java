/*
 * Checks how a ModifierNode writes its modifier annotation through the Emitter onto class, field
 * and method writers, using mocks instead of real bytecode. Each test builds a modifier group and
 * emits it once per writer through visitAll. It then verifies which name/value pairs reached the
 * shared annotation mock. All three writers return that one mock from visitAnnotation, so a count
 * of three means one visit per writer. A count of one means only the method writer, the only emit
 * that gets a developer name.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.tester.TestConstants;

import org.mockito.Mock;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.testng.PowerMockTestCase;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.data.JadtTester.loc;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.tester.TestModifierGroups.EMPTY;
import static org.mockito.Mockito.anyBoolean;
import static org.mockito.Mockito.anyObject;
import static org.mockito.Mockito.anyString;
import static org.mockito.Mockito.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.powermock.api.mockito.PowerMockito.when;

/**
 * These aren't concerned with the exact bytecode, just some higher-level
 * concepts around the emit.
 */
@PrepareForTest({ClassWriter.class, FieldVisitor.class, MethodVisitor.class})
public class ModifierGroupEmitTest extends PowerMockTestCase {

    private static final ModifierGroup LOC_MODIFIERS = ModifierGroup.builder().setLoc(loc(1, 1, 10, 55)).build();

    private Emitter emitter;

    @Mock
    private ClassWriter classWriter;
    @Mock
    private FieldVisitor fieldWriter;
    @Mock
    private MethodVisitor methodWriter;
    @Mock
    private AnnotationVisitor annotationVisitor;
    @Mock
    private SourceFile source;

    @BeforeMethod
    public void setUp() throws Exception {
        // The stub matches only the SFDC_MODIFIERS signature with visible set to true, so only
        // that exact request gets the shared mock; any other visitAnnotation call returns the mock
        // default of null.
        when(classWriter, "visitAnnotation", InternalTypeInfos.SFDC_MODIFIERS.getTypeSignature(), true).thenReturn(annotationVisitor);
        when(fieldWriter, "visitAnnotation", InternalTypeInfos.SFDC_MODIFIERS.getTypeSignature(), true).thenReturn(annotationVisitor);
        when(methodWriter, "visitAnnotation", InternalTypeInfos.SFDC_MODIFIERS.getTypeSignature(), true).thenReturn(annotationVisitor);

        // A fresh Emitter per test keeps the annotation target state from carrying over between
        // tests.
        this.emitter = new Emitter();
    }

    // Emits the same node three times, once per writer, pairing each set with an unset so that
    // each emit targets only the newly set writer. The developer name is passed only with the
    // method writer, which is why tests expect it to be visited once.
    private void visitAll(ModifierGroup modifiers, String developerName) {
        final ModifierNode node = new ModifierNode(TestConstants.FOO, modifiers);

        emitter.getAnnotationVisitor().set(classWriter);
        node.emit(emitter);
        emitter.getAnnotationVisitor().unset();

        emitter.getAnnotationVisitor().set(fieldWriter);
        node.emit(emitter);
        emitter.getAnnotationVisitor().unset();

        emitter.getAnnotationVisitor().set(methodWriter, developerName);
        node.emit(emitter);
        emitter.getAnnotationVisitor().unset();
    }

    // Fails if the annotation mock received any pair keyed by the bytecode name of any known
    // modifier type.
    private void verifyNoSfdcModifier() {
        for (ModifierTypeInfo modifier : TypeInfoTables.MODIFIER_TYPES.values()) {
            verify(annotationVisitor, times(0)).visit(eq(modifier.getBytecodeName()), anyObject());
        }
    }

    @Test
    public void testNoAnnotationNeeded() {
        // An empty group with no developer name is expected to open no annotation on any of the
        // three writers.
        visitAll(EMPTY, null);
        verifyNoSfdcModifier();

        verify(classWriter, times(0)).visitAnnotation(anyString(), anyBoolean());
        verify(fieldWriter, times(0)).visitAnnotation(anyString(), anyBoolean());
        verify(methodWriter, times(0)).visitAnnotation(anyString(), anyBoolean());
    }

    @Test
    public void testHasSfdcModifiers() {
        visitAll(STATEMENT_EXECUTED, null);
        // Three visits, one per writer, each with the modifier's bytecode name and true; this
        // group adds no developer name, line or column keys.
        verify(annotationVisitor, times(3)).visit(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED.getBytecodeName(), true);
        verify(annotationVisitor, times(0)).visit(eq("developerName"), anyObject());
        verify(annotationVisitor, times(0)).visit(eq("line"), anyObject());
        verify(annotationVisitor, times(0)).visit(eq("column"), anyObject());
    }

    @Test
    public void testHasLineNumber() {
        visitAll(LOC_MODIFIERS, null);
        verifyNoSfdcModifier();

        verify(annotationVisitor, times(0)).visit(eq("developerName"), anyObject());
        verify(annotationVisitor, times(3)).visit("line", 10);
        verify(annotationVisitor, times(3)).visit("column", 55);
    }

    @Test
    public void testHasDeveloperName() {
        // The name is passed only on the method emit, so it is visited once, and the empty group
        // adds no line or column.
        visitAll(EMPTY, "foobar");
        verifyNoSfdcModifier();

        verify(annotationVisitor, times(1)).visit("developerName", "foobar");
        verify(annotationVisitor, times(0)).visit(eq("line"), anyObject());
        verify(annotationVisitor, times(0)).visit(eq("column"), anyObject());
    }

}
