/*
 * Checks how the parent calculator treats a class whose super type is written with type arguments.
 * TestNG feeds each invalidData row to testInvalid, which hands it to the inherited assertInvalid.
 * Each row pairs a class under test with the extra types that must be resolvable and the error
 * labels expected. The valid tests pass assertValid the class, its extra types, two interface
 * matchers and the expected super type. testReifyParents then checks that reifying a generic class
 * carries its argument into its super type.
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
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * ClassExtendsGenericClassTest - ensure that a class extends a generic class properly
 */
public class ClassExtendsGenericClassTest extends ParentTableCalculatorTest {

    /**
     * Bar names String as its super type with a single Integer argument. String is built in, so
     * the row using it supplies no extra types, and the only expected error is that String takes
     * no type arguments.
     */
    private TypeInfo createBarExtendsGenericString() {
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("Bar")
                        .setSuperType(JadtTester.type("String", "Integer"))
                        .buildClass());
    }

    /**
     * Each row holds a message, the class under test, the extra types and the expected errors. The
     * first three rows use the same Bar but vary the Foo supplied: with only CLASS_FOO_U_T
     * present, Baz is unresolved, while CLASS_FOO_U and CLASS_FOO each trip a different label. The
     * fourth row pairs a Bar that names no arguments with CLASS_FOO_U_T.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {
                "class with unresolved arguments for parameterized class",
                TypeInfoTester.createClassBarExtendsGenericFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_FOO_U_T),
                ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.CLASS_BAZ))
            },
            {
                "class with mismatch arguments for parameterized class",
                TypeInfoTester.createClassBarExtendsGenericFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.CLASS_FOO_U),
                ImmutableList.of(
                    I18nSupport.getLabel("invalid.parameterized.type.count", TypeInfoTester.CLASS_FOO_U, 1, 2))
            },
            {
                "class with type arguments for not parameterized class",
                TypeInfoTester.createClassBarExtendsGenericFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.CLASS_FOO),
                ImmutableList.of(I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfoTester.CLASS_FOO))
            },
            {
                "class with no type arguments for parameterized class",
                TypeInfoTester.createClassBarExtendsFoo(),
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.CLASS_FOO_U_T),
                ImmutableList.of(I18nSupport.getLabel("no.type.arguments.for.parameterized.type", TypeInfoTester.CLASS_FOO_U_T))
            },
            {
                "class with type arguments for not parameterized built in types",
                createBarExtendsGenericString(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("type.arguments.for.non.parameterized.type", TypeInfos.STRING))
            },
        };
    }

    /**
     * Runs once per invalidData row and passes all four values unchanged to the inherited
     * assertInvalid.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(
            String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testValid() {
        TypeInfo classBarExtendsGenericFoo = TypeInfoTester.createClassBarExtendsGenericFoo();

        // The expected super type is CLASS_FOO_U_T reified with CLASS_BAZ and STRING in that
        // order, and both interface matchers expect nothing.
        GenericTypeInfo classFooBazString = GenericTypeInfo.builder()
                .setUnreifiedType(TypeInfoTester.CLASS_FOO_U_T)
                .setTypeArguments(TypeInfoTester.CLASS_BAZ, TypeInfos.STRING)
                .build();

        assertValid(
                classBarExtendsGenericFoo,
                ImmutableList.of(TypeInfoTester.CLASS_BAZ, TypeInfoTester.CLASS_FOO_U_T),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                classFooBazString);
    }

    @Test
    public void testReifyParents() {
        // Bar is itself generic here: its type arguments are ArgumentTypeInfos.T and its super
        // type is written as Foo with the argument T. Before reification, its expected super type
        // is therefore plain CLASS_FOO_U.
        GenericTypeInfo classBarUExtendsFooU = GenericTypeInfo.builder()
                .setFileBase(TestConstants.EMPTY_SOURCE,
                        CompilationUnitBuilder.builder("Bar")
                                .setSuperType(JadtTester.type("Foo", "T")).buildClass())
                .setTypeArguments(ArgumentTypeInfos.T)
                .setModifiers(ModifierGroups.GLOBAL_VIRTUAL)
                .build();
        assertValid(
                classBarUExtendsFooU,
                Collections.singletonList(TypeInfoTester.CLASS_FOO_U),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                TypeInfoTester.CLASS_FOO_U);

        // Reifying Bar with STRING must substitute STRING into the super type too, giving the same
        // type as CLASS_FOO_U reified with STRING.
        GenericTypeInfo reifiedBar = GenericTypeInfoFactory.create(classBarUExtendsFooU, TypeInfos.STRING);
        MatcherAssert.assertThat(
                reifiedBar.parents().superType(),
                IsType.isType(GenericTypeInfoFactory.create(TypeInfoTester.CLASS_FOO_U, TypeInfos.STRING)));
    }
}
