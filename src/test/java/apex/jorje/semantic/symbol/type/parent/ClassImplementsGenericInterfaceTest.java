/*
 * Checks generic interfaces listed in a class's implements clause. Each invalidData row goes to
 * the inherited assertInvalid with the types that may be resolved and the labelled errors
 * expected. testClassWithGenericInterface shows the accepted case: the reified interface is
 * expected in both interface matchers, and the super type is InternalTypeInfos.APEX_OBJECT.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * ClassImplementsGenericInterfaceTest - ensure that a class implements interface properly with arguments
 */
public class ClassImplementsGenericInterfaceTest extends ParentTableCalculatorTest {

    /**
     * Bar lists Foo with Integer and String twice and is marked virtual. The duplicate row expects
     * interface.already.implemented with the interface given as the written string Foo<Integer,
     * String> rather than as a type object.
     */
    private TypeInfo createClassBarImplementsFooFoo() {
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("Bar")
                                .setInterfaces(
                                       JadtTester.type("Foo", "Integer", "String"),
                                       JadtTester.type("Foo", "Integer", "String"))
                                .setModifiers(Modifier._VirtualModifier(JadtTester.NO_LOC))
                                .buildClass());
    }

    /**
     * The first three rows share one Bar. Supplying plain INTERFACE_FOO rejects the arguments,
     * supplying only INTERFACE_FOO_U_T leaves Baz unresolved, and INTERFACE_FOO_U gives a count
     * error with 1 and 2. The fourth row's Bar implements Foo without arguments and fails against
     * INTERFACE_FOO_U_T.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {
                "class with type arguments for not parameterized interface",
                TypeInfoTester.createClassBarImplementsGenericFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO),
                ImmutableList.of(
                        I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfoTester.INTERFACE_FOO)
                )
            },
            {
                "class with unresolved arguments for parameterized interface",
                TypeInfoTester.createClassBarImplementsGenericFoo(),
                ImmutableList.of(TypeInfoTester.INTERFACE_FOO_U_T),
                ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.CLASS_BAZ))
            },
            {
                "class with mismatch arguments for parameterized interface",
                TypeInfoTester.createClassBarImplementsGenericFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U),
                ImmutableList.of(
                    I18nSupport.getLabel("invalid.parameterized.type.count", TypeInfoTester.INTERFACE_FOO_U, 1, 2))
            },
            {
                "class with no type arguments for parameterized interface",
                TypeInfoTester.createClassBarImplementsFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T),
                ImmutableList.of(I18nSupport.getLabel("no.type.arguments.for.parameterized.type", TypeInfoTester.INTERFACE_FOO_U_T))
            },
            {
                "class with duplicate parameterized interface",
                createClassBarImplementsFooFoo(),
                Collections.singletonList(TypeInfoTester.INTERFACE_FOO_U_T),
                Collections.singletonList(I18nSupport
                        .getLabel("interface.already.implemented", "Foo<Integer, String>"))
            },
        };
    }

    /**
     * Runs once per invalidData row and passes its four values unchanged to the inherited
     * assertInvalid.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(
            String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testClassWithGenericInterface() {
        TypeInfo classBarExtendsParameterizedFoo = TypeInfoTester.createClassBarImplementsGenericFoo();

        // The expected interface is INTERFACE_FOO_U_T reified with CLASS_BAZ and STRING, and it
        // must appear in both interface matchers.
        GenericTypeInfo classFooBazString = GenericTypeInfo.builder()
                .setUnreifiedType(TypeInfoTester.INTERFACE_FOO_U_T)
                .setTypeArguments(TypeInfoTester.CLASS_BAZ, TypeInfos.STRING)
                .build();

        assertValid(
            classBarExtendsParameterizedFoo,
            ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.INTERFACE_FOO_U_T),
            IsType.containsTypes(classFooBazString),
            IsType.containsTypes(classFooBazString),
            InternalTypeInfos.APEX_OBJECT);
    }
}
