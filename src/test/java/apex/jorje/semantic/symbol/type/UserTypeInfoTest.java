/*
 * Checks the default modifiers and unit kind given to type infos built from empty compilation
 * units of each kind. Each test builds one unit, wraps it in a type info, and reads back the
 * explicit statement-executed flag, the raw Java modifier bits and the unit type.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.tester.TestTypeInfos;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.objectweb.asm.Opcodes;
import org.testng.annotations.Test;

public class UserTypeInfoTest {

    @Test
    public void testEnumDefaults() {
        final TypeInfo type = TestTypeInfos.create(CompilationUnitBuilder.emptyEnum("foo"));
        // Enums always have SEM_EXECUTED, even when 'implicit'
        assertThat(type.getModifiers().has(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED), is(true));
        // Zero Java modifier bits means no access or interface flag is set by default.
        assertThat(type.getModifiers().getJavaModifiers(), is(0));
        assertThat(type.getUnitType(), is(UnitType.ENUM));
    }

    @Test
    public void testClassDefaults() {
        final TypeInfo type = TestTypeInfos.create(CompilationUnitBuilder.emptyClass("foo"));
        // Classes always have SEM_EXECUTED, even when 'implicit'
        assertThat(type.getModifiers().has(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED), is(true));
        assertThat(type.getModifiers().getJavaModifiers(), is(0));
        assertThat(type.getUnitType(), is(UnitType.CLASS));
    }

    @Test
    public void testInterfaceDefaults() {
        final TypeInfo type = TestTypeInfos.create(CompilationUnitBuilder.emptyInterface("foo"));
        assertThat(type.getModifiers().has(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED), is(true));
        // The raw bits equal exactly the interface flag, with no public or abstract bit added.
        assertThat(type.getModifiers().getJavaModifiers(), is(Opcodes.ACC_INTERFACE));
        assertThat(type.getModifiers().has(ModifierTypeInfos.ACC_INTERFACE), is(true));
        assertThat(type.getUnitType(), is(UnitType.INTERFACE));
    }

    @Test
    public void testTriggerDefaults() {
        final TypeInfo type = TestTypeInfos.create(CompilationUnitBuilder.emptyTrigger("foo"));
        assertThat(type.getModifiers().has(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED), is(true));
        // Triggers default to public, seen both in the raw bits and in the modifier set.
        assertThat(type.getModifiers().getJavaModifiers(), is(Opcodes.ACC_PUBLIC));
        assertThat(type.getModifiers().has(ModifierTypeInfos.PUBLIC), is(true));
        assertThat(type.getUnitType(), is(UnitType.TRIGGER));
    }

    @Test
    public void testAnonymousDefaults() {
        final TypeInfo type = TestTypeInfos.create(CompilationUnitBuilder.anonymous());
        // Anon classes are SEM_EXECUTED, but not explicitly so
        assertThat(type.getModifiers().has(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED), is(false));
        // Unlike named classes, anonymous units carry the public bit.
        assertThat(type.getModifiers().getJavaModifiers(), is(Opcodes.ACC_PUBLIC));
        assertThat(type.getModifiers().has(ModifierTypeInfos.PUBLIC), is(true));
        assertThat(type.getUnitType(), is(UnitType.ANONYMOUS));
    }
}
