/*
 * Checks when InterfaceErasedBridge.required asks for a bridge by following a two-level chain:
 * METHOD links to INTERFACE, and INTERFACE links to a generic interface method that differs from
 * the others only by return type. The tests expect a bridge only when that last method returns the
 * argument type T or LIST, and none when either link is null or the return type is Integer or
 * Object. All methods are shared static constants mutated through setMethodInterface, so each test
 * sets every link it relies on before asserting, whatever order the tests run in.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

/**
 * Test for the InterfaceErasedBridge.
 */
public class InterfaceErasedBridgeTest {
    /**
     * Middle link of the chain; its own return type is Integer, so only the method it links to
     * varies the result.
     */
    private static final MethodInfo INTERFACE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    /**
     * The method passed to required; same shape as INTERFACE, linked to it in every test but the
     * first.
     */
    private static final MethodInfo METHOD = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    // Possible generic interface methods, differing by return type:
    private static final MethodInfo RETURNS_INTEGER = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    /**
     * Object return type, expected not to need a bridge.
     */
    private static final MethodInfo RETURNS_OBJECT = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.OBJECT)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    /**
     * Returns the argument type T, expected to need a bridge.
     */
    private static final MethodInfo RETURNS_ARGUMENT_TYPE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(ArgumentTypeInfos.T)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    /**
     * Returns LIST; testUnreifiedReturnType expects this to need a bridge like T.
     */
    private static final MethodInfo RETURNS_NESTED_ARGUMENT_TYPE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.LIST)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    @Test
    public void testNoInterface() {
        // Clearing the first link means the chain ends at METHOD itself.
        METHOD.setMethodInterface(null);
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(false));
    }

    @Test
    public void testNoGenericInterface() {
        METHOD.setMethodInterface(INTERFACE);
        // Reset because an earlier test may have linked INTERFACE onward; with it null the chain
        // stops after one level.
        INTERFACE.setMethodInterface(null);
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(false));
    }

    @Test
    public void testObjectReturnType() {
        METHOD.setMethodInterface(INTERFACE);
        INTERFACE.setMethodInterface(RETURNS_OBJECT);
        // Object at the end of the chain still expects no bridge.
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(false));
    }

    @Test
    public void testNonArgumentTypeReturnType() {
        METHOD.setMethodInterface(INTERFACE);
        INTERFACE.setMethodInterface(RETURNS_INTEGER);
        // A plain Integer return at the end of the chain expects no bridge.
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(false));
    }

    @Test
    public void testArgumentTypeReturnType() {
        METHOD.setMethodInterface(INTERFACE);
        INTERFACE.setMethodInterface(RETURNS_ARGUMENT_TYPE);
        // T at the end of the chain is the basic case that expects a bridge.
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(true));
    }

    @Test
    public void testUnreifiedReturnType() {
        METHOD.setMethodInterface(INTERFACE);
        INTERFACE.setMethodInterface(RETURNS_NESTED_ARGUMENT_TYPE);
        // LIST at the end of the chain also expects a bridge.
        assertThat(InterfaceErasedBridge.get().required(METHOD), is(true));
    }
}
