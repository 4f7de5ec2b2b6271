/*
 * Pins down which method shapes EqualsBridge.required accepts: it should accept a USER method
 * named EQUALS that takes a single Object and returns Boolean, and reject each variant. Each
 * invalid constant changes exactly one property of that valid shape (name, parameter type,
 * parameter count or return type), so a false result points at the check for that property. The
 * constants are built once and never modified, so the assertions do not depend on each other.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

/**
 * Test for the EqualsBridge.
 */
public class EqualsBridgeTest {
    // Valid method:
    private static final MethodInfo EQUALS = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("EQUALS")
        .setReturnType(TypeInfos.BOOLEAN)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.OBJECT})
        .build();

    // Invalid. Wrong name.
    private static final MethodInfo WRONG_NAME = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("NOT_EQUALS")
        .setReturnType(TypeInfos.BOOLEAN)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.OBJECT})
        .build();

    // Invalid. Wrong arguments.
    private static final MethodInfo WRONG_PARAMETER = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("EQUALS")
        .setReturnType(TypeInfos.BOOLEAN)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    // Invalid. Wrong parameters.
    private static final MethodInfo WRONG_PARAMETERS = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("EQUALS")
        .setReturnType(TypeInfos.BOOLEAN)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    /**
     * Invalid. Wrong return type: Integer instead of Boolean, while the name and the single Object
     * parameter stay valid.
     */
    private static final MethodInfo WRONG_TYPE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("EQUALS")
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.OBJECT})
        .build();

    @Test
    public void testRequired() {
        // The valid shape is the only case expected to need a bridge.
        assertThat(EqualsBridge.get().required(EQUALS), is(true));
        // Only the name differs from EQUALS.
        assertThat(EqualsBridge.get().required(WRONG_NAME), is(false));
        // One parameter, but of type Integer rather than Object, so the parameter type is checked
        // and not just the count.
        assertThat(EqualsBridge.get().required(WRONG_PARAMETER), is(false));
        // No parameters at all, so a missing parameter list is rejected as well as a wrongly typed
        // one.
        assertThat(EqualsBridge.get().required(WRONG_PARAMETERS), is(false));
        // Name and parameter match, only the Integer return type differs.
        assertThat(EqualsBridge.get().required(WRONG_TYPE), is(false));
    }
}
