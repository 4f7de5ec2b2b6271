/*
 * Pins down which method shapes HashCodeBridge.required accepts: it should accept a USER method
 * named HASHCODE with no parameters returning Integer, and reject the variants. The invalid
 * constants change the name, add an Integer parameter, or return Boolean, so the test covers the
 * name, the empty parameter list and the return type. The constants are built once and never
 * modified, so the assertions are independent.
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
 * Test for the HashCodeBridge.
 */
public class HashCodeBridgeTest {
    // Valid method:
    private static final MethodInfo HASH_CODE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("HASHCODE")
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    // Invalid. Wrong name.
    private static final MethodInfo WRONG_NAME = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("NOT_HASHCODE")
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    // Invalid. Wrong arguments.
    private static final MethodInfo WRONG_PARAMETER = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("HASHCODE")
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    // Invalid. Wrong return type.
    private static final MethodInfo WRONG_TYPE = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName("HASHCODE")
        .setReturnType(TypeInfos.BOOLEAN)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .setNamedParameterTypes(new TypeInfo[] {TypeInfos.INTEGER})
        .build();

    @Test
    public void testRequired() {
        // The parameterless Integer-returning method is the only case expected to need a bridge.
        assertThat(HashCodeBridge.get().required(HASH_CODE), is(true));
        // Only the name differs from HASHCODE.
        assertThat(HashCodeBridge.get().required(WRONG_NAME), is(false));
        // A single Integer parameter makes it reject, even though name and return type match.
        assertThat(HashCodeBridge.get().required(WRONG_PARAMETER), is(false));
        // Returns Boolean and also carries an Integer parameter.
        assertThat(HashCodeBridge.get().required(WRONG_TYPE), is(false));
    }
}
