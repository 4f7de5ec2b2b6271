/*
 * Checks that InheritanceBridge.required turns from false to true once a canonical name is set on
 * an otherwise unchanged user method. The MethodInfo is an instance field that the test mutates,
 * so the first assertion must run before setCanonicalName.
 */
package apex.jorje.semantic.ast.member.bridge;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

/**
 * Test for the InheritanceBridge.
 */
public class InheritanceBridgeTest {
    private final MethodInfo method = StandardMethodInfo.builder()
        .setDefiningType(TypeInfos.INTEGER)
        .setName(JadtTester.FOO_ID)
        .setReturnType(TypeInfos.INTEGER)
        .setGenerated(Generated.USER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build();

    @Test
    public void testRequired() {
        assertThat(InheritanceBridge.get().required(method), is(false));
        // The only change between the two assertions, so it alone decides the different results.
        method.setCanonicalName("foo");
        assertThat(InheritanceBridge.get().required(method), is(true));
    }
}
