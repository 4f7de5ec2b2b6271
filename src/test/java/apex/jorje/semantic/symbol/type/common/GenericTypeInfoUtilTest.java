/*
 * Tests for three GenericTypeInfoUtil predicates: isUserGenericInterface, typeParametersAllowed
 * and isReifiedType. Most tests build a type with GenericTypeInfo.builder, giving it the type
 * argument T and a file base made from a source and an empty class or interface compilation unit.
 * They then pass that type, or its code unit details, to the predicate and assert the boolean
 * result. The isReifiedType cases come from a data provider, so adding a row adds a test case.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.services.Version;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class GenericTypeInfoUtilTest {

    @Test
    public void testNotInterfaceIsUserGenericInterface() {
        // This builds a generic class rather than an interface, using build() instead of
        // buildResolved().
        TypeInfo type = GenericTypeInfo.builder()
                                       .setFileBase(
                                               TestConstants.EMPTY_SOURCE,
                                               CompilationUnitBuilder.emptyClass("foo"))
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .build();
        // The class is instantiated with Object as its argument, so only the
        // class-versus-interface difference should drive the false result.
        TypeInfo genericType = GenericTypeInfoFactory.create(type, TypeInfos.OBJECT);

        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(genericType);
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testNotUserDefinedIsUserGenericInterface() {
        // The built-in List, instantiated with Object, is expected not to count as a user generic
        // interface.
        TypeInfo genericType = GenericTypeInfoFactory.create(TypeInfos.LIST, TypeInfos.OBJECT);

        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(genericType);
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testNotGenericIsUserGenericInterface() {
        // Object has no type parameters, so it falls into the non-generic case.
        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(TypeInfos.OBJECT);
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testTrustedGenericInterface() {
        // This interface comes from TRUSTED_SOURCE and is still expected to count as a user
        // generic interface.
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(
                                               TestConstants.TRUSTED_SOURCE,
                                               CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(type);
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testFileBaseGenericInterface() {
        // The same interface built from FILE_BASE_SOURCE is expected to return false, so the
        // source alone changes the answer.
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(
                                               TestConstants.FILE_BASE_SOURCE,
                                               CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(type);
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testIsUserGenericInterface() {
        // An interface from EMPTY_SOURCE is the plain positive case.
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(
                                               TestConstants.EMPTY_SOURCE,
                                               CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        boolean actual = GenericTypeInfoUtil.isUserGenericInterface(type);
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testGenericInterfacesAllowedBeforeV180() {
        // The source is pinned to V178, which is just below the V180 case further down.
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(SourceFile.builder()
                                                              .setVersion(Version.V178)
                                                              .build(),
                                                    CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        // With the first argument false, these cases show the result for interfaces: allowed at
        // V178 or from a trusted source, and refused at V180.
        boolean actual = GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails());
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testGenericInterfacesAllowedIfTrusted() {
        // Only the trusted flag is set here and no version is set, so trust alone makes the
        // interface allowed.
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(SourceFile.builder()
                                                              .setTrusted(true)
                                                              .build(),
                                                    CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        boolean actual = GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails());
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testGenericInterfacesDisallowedV180() {
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(SourceFile.builder()
                                                              .setVersion(Version.V180)
                                                              .build(),
                                                    CompilationUnitBuilder.emptyInterface("foo"))
                                       .buildResolved();

        // A V180 interface that is not trusted is refused when the flag is false.
        boolean actual = GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails());
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testHasApexParameterizedTypes() {
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(SourceFile.builder()
                                                              .setVersion(Version.V182)
                                                              .build(),
                                                    CompilationUnitBuilder.emptyClass("foo"))
                                       .buildResolved();

        // With the first argument true, a class at V182 is allowed. Compare the V178 class below,
        // which is refused when the flag is false.
        boolean actual = GenericTypeInfoUtil.typeParametersAllowed(true, type.getCodeUnitDetails());
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testGenericClassesDisallowedBeforeV180() {
        TypeInfo type = GenericTypeInfo.builder()
                                       .setTypeArguments(ArgumentTypeInfos.T)
                                       .setFileBase(SourceFile.builder()
                                                              .setVersion(Version.V178)
                                                              .build(),
                                                    CompilationUnitBuilder.emptyClass("foo"))
                                       .buildResolved();

        // A class at V178 with the flag false is refused, while an interface with the same version
        // is allowed.
        boolean actual = GenericTypeInfoUtil.typeParametersAllowed(false, type.getCodeUnitDetails());
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @DataProvider
    Object[][] reifiedTypeData() {
        // In these cases a type is reified when no part of it is the unresolved argument T. For
        // example, Map<String, T> is false, Map<String, Integer> is true, the raw List (whose
        // element type is T) is false, String is true, and T itself is false.
        return new Object[][] {
                {
                        TypeInfos.LIST,
                        false
                },
                {
                        GenericTypeInfoFactory.createList(TypeInfos.INTEGER),
                        true
                },
                {
                        GenericTypeInfoFactory.createMap(TypeInfos.STRING, ArgumentTypeInfos.T),
                        false
                },
                {
                        GenericTypeInfoFactory.createMap(TypeInfos.STRING, TypeInfos.INTEGER),
                        true
                },
                {
                        TypeInfos.STRING,
                        true
                },
                {
                        ArgumentTypeInfos.T,
                        false
                }
        };
    }

    @Test(dataProvider = "reifiedTypeData")
    public void testReifiedType(TypeInfo type, boolean expected) {
        // Each data row becomes a separate test invocation with its own type and expected flag.
        MatcherAssert.assertThat(GenericTypeInfoUtil.isReifiedType(type), Matchers.is(expected));
    }
}
