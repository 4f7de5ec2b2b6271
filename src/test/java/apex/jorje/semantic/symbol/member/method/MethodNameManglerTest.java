/*
 * Tests MethodNameMangler, which turns type names into identifier-safe text and, for some user
 * methods, appends the return and parameter types to the method name. A USER method with a List
 * parameter gets mangled. A constructor, a BUILT_IN method and a method with no List in its
 * signature each keep the plain name. The data rows show that LIST counts as a fast-call type
 * whether it is the return type or a parameter type, while INTEGER alone does not.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.member.method.Generated.BUILT_IN;
import static apex.jorje.semantic.symbol.member.method.Generated.USER;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.LIST;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.core.Is.is;

import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodNameManglerTest {

    @Test
    public void testMangle() {
        // Each special character becomes a $$ escape: < to $$l, > to $$r, : to $$o, . to $$d, and
        // the comma with its space to $$c. The trailing space disappears.
        assertThat(
                MethodNameMangler.mangle("<foo, bar>bar:baz.foo "),
                is("$$lfoo$$cbar$$rbar$$obaz$$dfoo")
        );
    }

    @Test
    public void testMangledName() {
        MethodInfo method = StandardMethodInfo.builder()
                .setName("foo")
                .setDefiningType(TypeInfos.OBJECT)
                .setModifiers(STATEMENT_EXECUTED)
                .setNamedParameterTypes(ReifiedTypeInfos.INTEGER_LIST)
                .setReturnType(TypeInfos.VOID)
                .setGenerated(USER)
                .build();

        // The result is the name, then _r and the return type void, then _0 and the mangled
        // parameter type List<Integer>, whose angle brackets become $$l and $$r.
        assertThat(
                MethodNameMangler.getMangledName(method, method.getName()),
                is("foo_rvoid_0List$$lInteger$$r")
        );
    }

    @Test
    public void testConstructorNotMangled() {
        MethodInfo method = StandardMethodInfo.builder()
                .setName("foo")
                .setDefiningType(TypeInfos.OBJECT)
                .setModifiers(STATEMENT_EXECUTED)
                .setNamedParameterTypes(ReifiedTypeInfos.INTEGER_LIST)
                .setReturnType(TypeInfos.VOID)
                .setGenerated(USER)
                .setConstructor()
                .build();

        // setConstructor keeps the plain name, even though the List parameter triggers mangling in
        // testMangledName.
        assertThat(
                MethodNameMangler.getMangledName(method, method.getName()),
                is(method.getName())
        );
    }

    @Test
    public void testNonUserNotMangled() {
        MethodInfo method = StandardMethodInfo.builder()
                .setName("foo")
                .setDefiningType(TypeInfos.OBJECT)
                .setModifiers(STATEMENT_EXECUTED)
                .setNamedParameterTypes(ReifiedTypeInfos.INTEGER_LIST)
                .setReturnType(TypeInfos.VOID)
                .setGenerated(BUILT_IN)
                .build();

        // Switching Generated from USER to BUILT_IN is enough to keep the plain name.
        assertThat(
                MethodNameMangler.getMangledName(method, method.getName()),
                is(method.getName())
        );
    }

    @Test
    public void testUnresolvedSignatureMangled() {
        MethodInfo method = StandardMethodInfo.builder()
                .setName("foo")
                .setDefiningType(TypeInfos.OBJECT)
                .setModifiers(STATEMENT_EXECUTED)
                .setNamedParameterTypes(ReifiedTypeInfos.INTEGER_LIST)
                .setGenerated(USER)
                .setReturnType(UnresolvedTypeInfoFactory.get())
                .build();

        // An unresolved return type does not stop mangling; it is written as !Unresolved! after
        // _r.
        assertThat(
                MethodNameMangler.getMangledName(method, method.getName()),
                is("foo_r!Unresolved!_0List$$lInteger$$r")
        );
    }

    @Test
    public void testNoFastCallInSignatureNotMangled() {
        MethodInfo method = StandardMethodInfo.builder()
                .setName("foo")
                .setDefiningType(TypeInfos.OBJECT)
                .setModifiers(STATEMENT_EXECUTED)
                .setGenerated(USER)
                .setReturnType(TypeInfos.VOID)
                .build();

        // No parameters and a void return give no fast-call type, so the name is returned
        // unchanged.
        assertThat(
                MethodNameMangler.getMangledName(method, method.getName()),
                is(method.getName())
        );
    }

    @DataProvider
    Object[][] hasFastCallTypeData() {
        // The arguments are name, return type and parameter type; only the row without LIST
        // expects false.
        return new Object[][] {
                {SignatureFactory.create("foo", INTEGER, INTEGER), false},
                {SignatureFactory.create("foo", LIST, INTEGER), true},
                {SignatureFactory.create("foo", LIST, INTEGER), true},
                {SignatureFactory.create("foo", INTEGER, LIST), true},
                {SignatureFactory.create("foo", INTEGER, LIST), true},
                {SignatureFactory.create("foo", LIST, INTEGER), true},
                {SignatureFactory.create("foo", INTEGER, LIST), true},
        };
    }

    @Test(dataProvider = "hasFastCallTypeData")
    public void testHasFastCallType(Signature signature, boolean expected) {
        assertThat(
                MethodNameMangler.hasFastCallType(signature),
                is(expected)
        );
    }

    @Test
    public void testMangleUnreifiedType() {
        // An unreified List shows its type parameter t between the bracket escapes.
        assertThat(MethodNameMangler.mangle(TypeInfos.LIST), is("List$$lt$$r"));
    }
}
