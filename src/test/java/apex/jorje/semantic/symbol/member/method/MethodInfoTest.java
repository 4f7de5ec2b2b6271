/*
 * Tests StandardMethodInfo.builder and the MethodInfo it builds. It covers plain accessors and
 * derived values: the signature, the invocation type chosen from modifiers and flags, defaults for
 * constructors and static initializers, and the call opcode picked from the defining type's unit
 * type. A successful build here always sets a defining type, name, modifiers and a Generated
 * value. The negative tests expect an AssertionError when some of these are left unset.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_STATIC;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.member.method.SignatureFactory.create;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.VOID;
import static apex.jorje.semantic.symbol.type.UnitType.CLASS;
import static apex.jorje.semantic.symbol.type.UnitType.INTERFACE;
import static apex.jorje.semantic.tester.TestModifierGroups.PUBLIC;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.type.StandardTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.Lists;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.testng.annotations.Test;

public class MethodInfoTest {
    /**
     * Two Integer parameters, used both to build SIGNATURE and to compare against
     * getParameterTypes in testNewMethod.
     */
    private static final List<TypeInfo> TYPES = Lists.newArrayList(INTEGER, INTEGER);
    /**
     * The expected signature for foo(Integer, Integer) returning Integer; the built method must
     * compare equal to it.
     */
    private static final Signature SIGNATURE = create(FOO_ID.value, INTEGER, TYPES);

    @Test
    public void testNewMethod() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setName(FOO_ID)
                        .setNamedParameterTypes(INTEGER, INTEGER)
                        .setReturnType(INTEGER)
                        .setGenerated(Generated.USER)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();

        // Name and location both come from FOO_ID, which carries a source location as well as its
        // text.
        assertThat(method.getName(), is(FOO_ID.value));
        assertThat(method.getLoc(), is(FOO_ID.loc));
        assertThat(method.getReturnType(), isType(INTEGER));
        assertThat(method.getParameterTypes(), is(TYPES));
        assertThat(method.isConstructor(), is(false));
        assertThat(method.getDefiningType(), isType(INTEGER));
        assertThat(method.getSignature(), is(SIGNATURE));
        assertThat(method.getGenerated(), is(Generated.USER));
        assertThat(method.isStaticInitialization(), is(false));
        // With no canonical name set, getCanonicalName returns the method name.
        assertThat(method.getCanonicalName(), is(FOO_ID.value));

        // The canonical name can still be changed after build, and the getter reflects the new
        // value.
        method.setCanonicalName("FOO");
        assertThat(method.getCanonicalName(), is("FOO"));
    }

    @Test
    public void testStaticInvocationType() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setModifiers(GLOBAL_STATIC)
                        .setDefiningType(INTEGER)
                        .setReturnType(INTEGER)
                        .setName(FOO_ID)
                        .setGenerated(Generated.USER)
                        .build();

        // GLOBAL_STATIC modifiers alone make the call a static invocation.
        assertThat(method.getInvocationType(), is(InvocationType.STATIC));
    }

    @Test
    public void testConstructorSpecialInvocationType() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setModifiers(PUBLIC)
                        .setDefiningType(INTEGER)
                        .setConstructor()
                        .setName(FOO_ID)
                        .setGenerated(Generated.USER)
                        .build();

        // A constructor gets SPECIAL invocation. No return type is set because setConstructor
        // supplies VOID, as testNewConstructor shows.
        assertThat(method.getInvocationType(), is(InvocationType.SPECIAL));
    }

    @Test
    public void testVirtualInvocationType() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setModifiers(PUBLIC)
                        .setDefiningType(INTEGER)
                        .setReturnType(INTEGER)
                        .setName(FOO_ID)
                        .setGenerated(Generated.USER)
                        .build();

        // Public, not static, not a constructor and not a property accessor: the method falls to
        // virtual dispatch.
        assertThat(method.getInvocationType(), is(InvocationType.VIRTUAL));
    }

    @Test
    public void testPropertyAccessorSpecialInvocationType() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setModifiers(PUBLIC)
                        .setDefiningType(INTEGER)
                        .setReturnType(INTEGER)
                        .setName(FOO_ID)
                        .setGenerated(Generated.USER)
                        .setPropertyAccessor()
                        .build();

        // The modifiers match the virtual case, but setPropertyAccessor on its own switches the
        // invocation type to SPECIAL.
        assertThat(method.getInvocationType(), is(InvocationType.SPECIAL));
    }

    @Test
    public void testNewConstructor() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setName("<init>")
                        .setConstructor()
                        .setGenerated(Generated.USER)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();

        // Constructor defaults: no return type or parameters were given, yet the return type is
        // VOID, both parameter lists are empty, and the signature is the JVM descriptor ()V.
        assertThat(method.getName(), is("<init>"));
        assertThat(method.getReturnType(), isType(VOID));
        assertThat(method.getParameters(), empty());
        assertThat(method.getParameterTypes(), empty());
        assertThat(method.isConstructor(), is(true));
        assertThat(method.isStaticInitialization(), is(false));
        assertThat(method.getDefiningType(), isType(INTEGER));
        assertThat(method.getSignature().getValue(), is("()V"));
    }

    @Test
    public void testStaticInitialization() {
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setName("<clinit>")
                        .setReturnType(VOID)
                        .setGenerated(Generated.USER)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();

        // Static initialization is recognised here from the name <clinit>; no static modifier is
        // set.
        assertThat(method.isStaticInitialization(), is(true));
    }

    @SuppressWarnings("unused")
    @Test(expectedExceptions = AssertionError.class)
    public void testNoClassType() {
        // Omits the defining type, and Generated as well, so build is expected to fail with
        // AssertionError.
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setName(FOO_ID)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();
    }

    @SuppressWarnings("unused")
    @Test(expectedExceptions = AssertionError.class)
    public void testNoName() {
        // Omits the name, and Generated as well, so build is expected to fail with AssertionError.
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();
    }

    @SuppressWarnings("unused")
    @Test(expectedExceptions = AssertionError.class)
    public void testNoModifiers() {
        // Omits modifiers, return type and Generated, so build is expected to fail with
        // AssertionError.
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setName(FOO_ID)
                        .build();
    }

    @SuppressWarnings("unused")
    @Test(expectedExceptions = AssertionError.class)
    public void testGeneratedNotSet() {
        // Only Generated is missing here, so this case isolates that one requirement.
        MethodInfo method =
                StandardMethodInfo.builder()
                        .setDefiningType(INTEGER)
                        .setName(FOO_ID)
                        .setReturnType(INTEGER)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();
    }

    @Test
    public void testInterfaceImplementedMethodGeneratesINVOKEINTERFACE() {
        // With an interface as the defining type, callers must use INVOKEINTERFACE, because the
        // JVM does not accept INVOKEVIRTUAL on an interface method.
        StandardTypeInfo someInterface = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("IFoo")
                .setUnitType(INTERFACE)
                .buildResolved();

        MethodInfo method =
                StandardMethodInfo.builder()
                        .setGenerated(Generated.USER)
                        .setDefiningType(someInterface)
                        .setName("Foo")
                        .setReturnType(VOID)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();

        AsmMethod emitMethod = method.getAsmMethod();
        assertThat(emitMethod.opcode, is(Opcodes.INVOKEINTERFACE));
    }

    @Test
    public void testNonInterfaceImplementedMethodGeneratesINVOKEVIRTUAL() {
        // This builds the same method on a CLASS unit type. Only the unit type differs from the
        // previous test, and the opcode becomes INVOKEVIRTUAL.
        StandardTypeInfo someInterface = StandardTypeInfoImpl.builder()
                .setApexBytecodeName("CFoo")
                .setUnitType(CLASS)
                .buildResolved();

        MethodInfo method =
                StandardMethodInfo.builder()
                        .setGenerated(Generated.USER)
                        .setDefiningType(someInterface)
                        .setName("Foo")
                        .setReturnType(VOID)
                        .setModifiers(STATEMENT_EXECUTED)
                        .build();

        AsmMethod emitMethod = method.getAsmMethod();
        assertThat(emitMethod.opcode, is(Opcodes.INVOKEVIRTUAL));
    }
}
