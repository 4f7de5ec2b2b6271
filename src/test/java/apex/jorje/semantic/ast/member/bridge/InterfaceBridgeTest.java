/*
 * Checks when InterfaceBridge.required asks for a bridge, given a method and the interface method
 * linked to it through setMethodInterface. testImplements covers a method whose shape matches an
 * IBar interface method, methods whose type, name, parameter or static modifier differ, a method
 * with no interface, and generic IFoo interfaces built from three different sources. testReified
 * adds a second link, from the interface method to an unreified method, and varies whether T
 * appears in that method's parameter or only in its return type. Factory methods give fresh
 * MethodInfo objects because the tests mutate the interface links.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.data.CompilationUnitBuilder.emptyInterface;
import static apex.jorje.semantic.tester.TestConstants.BAR;
import static apex.jorje.semantic.tester.TestConstants.EMPTY_SOURCE;
import static apex.jorje.semantic.tester.TestConstants.FILE_BASE_SOURCE;
import static apex.jorje.semantic.tester.TestConstants.TRUSTED_SOURCE;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.Is.is;

/**
 * Test for the InterfaceBridge.
 */
public class InterfaceBridgeTest {
    /**
     * Holds only STATIC, replacing the STATEMENT_EXECUTED group used by every other method here.
     */
    private static final ModifierGroup ONLY_STATIC =
        ModifierGroup.builder().addModifiers(ModifierTypeInfos.STATIC).build();

    // Valid method:
    private static MethodInfo createInterfaceMethod() {
        // Builds the valid interface method on a newly created IBar interface type.
        return createInterfaceMethod(TestTypeInfos.create(emptyInterface("IBar")));
    }

    /**
     * Same name, Integer return and single Integer parameter as createMethod, differing only in
     * the defining type, so the pair is an exact match apart from where it is declared.
     */
    private static MethodInfo createInterfaceMethod(TypeInfo interfaceType) {
        return StandardMethodInfo.builder()
            .setDefiningType(interfaceType)
            .setName(JadtTester.FOO_ID)
            .setReturnType(TypeInfos.INTEGER)
            .setGenerated(Generated.USER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
            .build();
    }
    /**
     * The implementing method on BAR; each call returns a new instance, since every data row sets
     * its own interface link on it.
     */
    private static MethodInfo createMethod() {
        return StandardMethodInfo.builder()
            .setDefiningType(BAR)
            .setName(JadtTester.FOO_ID)
            .setReturnType(TypeInfos.INTEGER)
            .setGenerated(Generated.USER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
            .build();
    }

    // Invalid. Wrong type.
    private static final MethodInfo WRONG_TYPE = StandardMethodInfo.builder()
        .setDefiningType(BAR)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.DOUBLE)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    // Invalid. Wrong name.
    private static final MethodInfo WRONG_NAME = StandardMethodInfo.builder()
        .setDefiningType(BAR)
        .setName("FOO_ID")
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    // Invalid. Wrong parameters.
    private static final MethodInfo WRONG_SIGNATURE = StandardMethodInfo.builder()
        .setDefiningType(BAR)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.LONG})
        .build();

    // Invalid. Is static.
    private static final MethodInfo STATIC = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ONLY_STATIC)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    // Possible interface defining types:

    // Invalid, implements an argumented interface in hidden code.
    private static final TypeInfo UNTRUSTED_FOO_T = GenericTypeInfo.builder()
        .setTypeArguments(new TypeInfo[]{ArgumentTypeInfos.T})
        .setFileBase(EMPTY_SOURCE, emptyInterface("IFoo"))
        .buildResolved();

    // Invalid, implements an argumented interface in regular code.
    private static final TypeInfo TRUSTED_FOO_T = GenericTypeInfo.builder()
        .setTypeArguments(new TypeInfo[]{ArgumentTypeInfos.T})
        .setFileBase(TRUSTED_SOURCE, emptyInterface("IFoo"))
        .buildResolved();

    // Valid. Inherits from a generic type but hidden code.
    private static final TypeInfo FILE_BASE_FOO_T = GenericTypeInfo.builder()
        .setTypeArguments(new TypeInfo[]{ArgumentTypeInfos.T})
        .setFileBase(FILE_BASE_SOURCE, emptyInterface("IFoo"))
        .buildResolved();

    /**
     * Each row holds the implementing method, the interface method linked to it (or null) and the
     * expected result. The matching pair expects false, each row whose method departs from the
     * interface's shape or is static expects true, no interface expects false, and of the generic
     * IFoo sources EMPTY_SOURCE and TRUSTED_SOURCE expect true while FILE_BASE_SOURCE expects
     * false.
     */
    @DataProvider Object[][] implementsData() {
        return new Object[][]{
            {createMethod(), createInterfaceMethod(), false}, // Valid, generated bridge method.
            {WRONG_TYPE, createInterfaceMethod(), true}, // Method doesn't override modified interface.
            {WRONG_NAME, createInterfaceMethod(), true}, // Method doesn't override modified interface.
            {WRONG_SIGNATURE, createInterfaceMethod(), true}, // Method doesn't override modified interface.
            {STATIC, createInterfaceMethod(), true}, // Can't override static methods from interface.
            {createMethod(), null, false}, // Method not inherited - bridge not called.

            // Interfaces/base types:
            {createMethod(), createInterfaceMethod(UNTRUSTED_FOO_T), true},
            {createMethod(), createInterfaceMethod(TRUSTED_FOO_T), true},
            // Valid when hidden code does not declare the impl method but uses the interface:
            {createMethod(), createInterfaceMethod(FILE_BASE_FOO_T), false},
        };
    }

    @Test(dataProvider = "implementsData")
    public void testImplements(MethodInfo method, MethodInfo interfaceMethod, boolean expected) {
        // WRONG_TYPE, WRONG_NAME, WRONG_SIGNATURE and STATIC are shared static objects, so each
        // row must set the link itself and overwrite whatever an earlier row left; the null row
        // clears it.
        method.setMethodInterface(interfaceMethod);
        assertThat(InterfaceBridge.get().required(method), is(expected));
    }

    /**
     * Each row holds the reified method, the unreified method at the end of the chain and the
     * expected result. A bridge is expected when the unreified parameter type is T, and not when T
     * appears only as the return type.
     */
    @DataProvider Object[][] reifiedData() {
        return new Object[][] {
            // Required, parameter type is argument type.
            {
                createMethod(),
                StandardMethodInfo.builder()
                    .setDefiningType(BAR)
                    .setName(JadtTester.FOO_ID)
                    .setReturnType(TypeInfos.INTEGER)
                    .setGenerated(Generated.USER)
                    .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                    .setNamedParameterTypes(new TypeInfo[] {ArgumentTypeInfos.T})
                    .build(),
                true
            },
            // Not required, only the return type is argument type.
            {
                createMethod(),
                StandardMethodInfo.builder()
                    .setDefiningType(BAR)
                    .setName(JadtTester.FOO_ID)
                    .setReturnType(ArgumentTypeInfos.T)
                    .setGenerated(Generated.USER)
                    .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
                    .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
                    .build(),
                false
            },
        };
    }

    @Test(dataProvider = "reifiedData")
    public void testReified(MethodInfo reifiedMethod, MethodInfo unreifiedMethod, boolean expected) {
        // A fresh interface method per row, so the second-level link set on it below cannot carry
        // over between rows.
        MethodInfo interfaceMethod = createInterfaceMethod();
        reifiedMethod.setMethodInterface(interfaceMethod);
        // Completes the two-level chain: reified method to IBar interface method to unreified
        // method.
        interfaceMethod.setMethodInterface(unreifiedMethod);
        assertThat(InterfaceBridge.get().required(reifiedMethod), is(expected));
    }
}
