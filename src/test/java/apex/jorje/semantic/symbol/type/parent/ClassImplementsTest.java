/*
 * Checks non-generic interfaces in a class's implements clause. An unresolved, wrong-kind or
 * repeated interface must yield its labelled error through the inherited assertInvalid, while a
 * single resolved interface is accepted.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * ClassImplementsTest - ensure that a class implements interfaces properly
 */
public class ClassImplementsTest extends ParentTableCalculatorTest {

    /**
     * Bar lists the same Foo twice and is marked virtual. With INTERFACE_FOO supplied, the row
     * using it expects interface.already.implemented.
     */
    private TypeInfo createClassBarImplementsFooFoo() {
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("Bar")
                                .setInterfaces(
                                       JadtTester.type("Foo"),
                                       JadtTester.type("Foo"))
                                .setModifiers(Modifier._VirtualModifier(JadtTester.NO_LOC))
                                .buildClass());
    }

    /**
     * The first two rows share one Bar. With no types supplied, Foo is unresolved, and supplying
     * ENUM_FOO gives invalid.interface; both labels take the plain name Foo.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {
                "class with unresolved interface",
                TypeInfoTester.createClassBarImplementsFoo(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "Foo"))
            },
            {
                "class with bad interface",
                TypeInfoTester.createClassBarImplementsFoo(),
                ImmutableList.of(TypeInfoTester.ENUM_FOO),
                ImmutableList.of(I18nSupport.getLabel("invalid.interface", "Foo"))
            },
            {
                "class with duplicate interface",
                createClassBarImplementsFooFoo(),
                ImmutableList.of(TypeInfoTester.INTERFACE_FOO),
                ImmutableList.of(I18nSupport.getLabel("interface.already.implemented", TypeInfoTester.INTERFACE_FOO))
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
    public void testClassWithInterface() {
        TypeInfo classBarImplementsFooType = TypeInfoTester.createClassBarImplementsFoo();

        // Bar implementing Foo expects Foo in both interface matchers and keeps
        // InternalTypeInfos.APEX_OBJECT as its super type.
        assertValid(
            classBarImplementsFooType,
            ImmutableList.of(TypeInfoTester.INTERFACE_FOO),
            Matchers.contains(TypeInfoTester.INTERFACE_FOO),
            Matchers.contains(TypeInfoTester.INTERFACE_FOO),
            InternalTypeInfos.APEX_OBJECT);
    }
}
