/*
 * Checks parent resolution when an interface extends a generic interface. Each invalid row
 * resolves Bar against a different registered Foo and expects one argument error: an unresolved
 * argument type, arguments given to a non-generic Foo, the wrong argument count, or no arguments
 * for a generic Foo. testValid checks the reified parent when the arguments match.
 * testReifyParents checks that reifying Bar<T> also reifies its parent Foo<T>.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InterfaceExtendsGenericInterfaceTest extends ParentTableCalculatorTest {
    @DataProvider
    Object[][] invalidData() {
        // The first row registers INTERFACE_FOO_U_T but not Baz, so the argument Baz is the name
        // that fails to resolve. The third row expects the counts 1 and 2 because INTERFACE_FOO_U
        // takes one argument (as testReifyParents shows) while Bar supplies the two arguments, Baz
        // and String, that testValid uses.
        return new Object[][]{
                {"interface with unresolved arguments for parameterized interface", TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        ImmutableList.of(TypeInfoTester.INTERFACE_FOO_U_T), ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.CLASS_BAZ))},
                {"interface with type arguments for not parameterized interface", TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO), ImmutableList.of(I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfoTester.INTERFACE_FOO))},
                {"interface with mismatch arguments for parameterized interface", TypeInfoTester.createInterfaceBarExtendsGenericFoo(),
                        ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U), ImmutableList.of(I18nSupport.getLabel("invalid.parameterized.type.count", TypeInfoTester.INTERFACE_FOO_U, 1, 2))},
                {"interface with no type arguments for parameterized interface", TypeInfoTester.createInterfaceBarExtendsFoo(),
                        ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T), ImmutableList.of(I18nSupport.getLabel("no.type.arguments.for.parameterized.type", TypeInfoTester.INTERFACE_FOO_U))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testValid() {
        TypeInfo InterfaceBarExtendsParameterizedFoo = TypeInfoTester.createInterfaceBarExtendsGenericFoo();

        // Foo reified with Baz and String
        GenericTypeInfo InterfaceFooBazString = GenericTypeInfo.builder()
                .setUnreifiedType(TypeInfoTester.INTERFACE_FOO_U_T)
                .setTypeArguments(TypeInfoTester.CLASS_BAZ, TypeInfos.STRING).build();

        // The reified Foo is expected in both the immediate and the full interface list. An
        // interface resolves with Object as its superclass.
        assertValid(InterfaceBarExtendsParameterizedFoo,
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T),
                IsType.containsTypes(InterfaceFooBazString),
                IsType.containsTypes(InterfaceFooBazString), TypeInfos.OBJECT);
    }


    /**
     * Before reification, Bar's parent lists hold the unreified INTERFACE_FOO_U itself; only the
     * reified copy below sees String substituted.
     */
    @Test
    public void testReifyParents() {
        // interface Bar<T> extends Foo<T>
        GenericTypeInfo InterfaceBarUExtendsFooU = GenericTypeInfo.builder()
                .setFileBase(TestConstants.EMPTY_SOURCE, CompilationUnitBuilder.builder("Bar")
                        .setSuperType(JadtTester.type("Foo", "T"))
                        .buildInterface())
                .setUnitType(UnitType.INTERFACE)
                .setTypeArguments(ArgumentTypeInfos.T)
                .setModifiers(ModifierGroups.GLOBAL_VIRTUAL).build();

        // interface Foo<U>
        assertValid(InterfaceBarUExtendsFooU,
                Collections.singletonList(TypeInfoTester.INTERFACE_FOO_U),
                IsType.containsTypes(TypeInfoTester.INTERFACE_FOO_U),
                IsType.containsTypes(TypeInfoTester.INTERFACE_FOO_U), TypeInfos.OBJECT);

        // Reifying Bar with String must substitute String for T in its parent too, so the copy's
        // parent becomes Foo reified with String rather than Foo<T>. This runs after assertValid
        // has resolved Bar's own parents.
        GenericTypeInfo reifiedBar = GenericTypeInfoFactory.create(InterfaceBarUExtendsFooU, TypeInfos.STRING);
        MatcherAssert.assertThat(reifiedBar.parents().immediateInterfaces(),
                IsType.containsTypes(GenericTypeInfoFactory.create(TypeInfoTester.INTERFACE_FOO_U, TypeInfos.STRING)));
    }
}
