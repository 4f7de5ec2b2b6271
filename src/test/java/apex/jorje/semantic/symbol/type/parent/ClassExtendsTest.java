/*
 * Checks how a class resolves a non-generic super type and its interfaces. invalidData rows run
 * through the inherited assertInvalid. The valid tests give assertValid a class, the types it may
 * refer to, two interface matchers and the expected super type.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestStandardTypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * ClassExtendsTest - ensure that a class resolves its super type properly
 */
public class ClassExtendsTest extends ParentTableCalculatorTest {

    /**
     * Bar extending Foo fails in two ways. When the only Foo supplied is an interface, the error
     * is invalid.class; when nothing is supplied, Foo is an unresolved type. A Bar implementing
     * Foo with nothing supplied likewise reports the interface as unresolved.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {
                "class with bad super type",
                TypeInfoTester.createClassBarExtendsFoo(),
                ImmutableList.of(TypeInfoTester.INTERFACE_FOO),
                ImmutableList.of(I18nSupport.getLabel("invalid.class", TypeInfoTester.INTERFACE_FOO))
            },
            {
                "class with unresolved super type",
                TypeInfoTester.createClassBarExtendsFoo(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.CLASS_FOO))
            },
            {
                "class with unresolved interface",
                TypeInfoTester.createClassBarImplementsFoo(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", TypeInfoTester.INTERFACE_FOO))
            },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(
            String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    @Test
    public void testClass() {
        // A class with no declared super type is expected to get TestStandardTypeInfos.APEX_OBJECT
        // as its parent.
        TypeInfo classFoo = TestTypeInfos.create(CompilationUnitBuilder.emptyClass("Foo"));

        assertValid(
                classFoo,
                Collections.emptyList(),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                TestStandardTypeInfos.APEX_OBJECT);
    }

    @Test
    public void testBaseClass() {
        // The Apex object does not get itself as parent; its expected super type is
        // TypeInfos.OBJECT instead.
        TypeInfo apexObject = TypeInfoTester.createApexObject();
        assertValid(
                apexObject,
                Collections.emptyList(),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                TypeInfos.OBJECT);
    }

    @Test
    public void testClassWithSuperType() {
        TypeInfo classBarExtendsFoo = TypeInfoTester.createClassBarExtendsFoo();

        assertValid(
            classBarExtendsFoo,
            ImmutableList.of(TypeInfoTester.CLASS_FOO),
            Matchers.emptyIterable(),
            Matchers.emptyIterable(),
            TypeInfoTester.CLASS_FOO);
    }

    @Test
    public void testClassWithSuperTypeWithInterface() {
        TypeInfo classBarImplementsFoo = TypeInfoTester.createClassBarImplementsFoo();
        // Baz declares only a super type, Bar, which implements Foo. The third argument expects
        // Foo and the fourth expects nothing, so only the third reflects the interface reached
        // through Bar. Both Foo and Bar must be supplied for Baz to resolve.
        TypeInfo classBazExtendsBar = TestTypeInfos.create(CompilationUnitBuilder.builder("Baz")
                .setSuperType(JadtTester.type("Bar"))
                .buildClass());

        assertValid(
                classBazExtendsBar,
                ImmutableList.of(TypeInfoTester.INTERFACE_FOO, classBarImplementsFoo),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO),
                Matchers.emptyIterable(),
                classBarImplementsFoo);
    }
}
