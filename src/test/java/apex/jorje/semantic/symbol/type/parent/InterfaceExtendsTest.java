/*
 * Checks how an interface's parents are resolved. An unknown parent name and an enum used as a
 * parent each give one error, while valid extends chains fill the parent table. In each valid case
 * the superclass is expected to be Object, the immediate list holds only the directly extended
 * interface, and the full list adds the interfaces reached through it.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

import org.hamcrest.Matchers;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InterfaceExtendsTest extends ParentTableCalculatorTest {
    @DataProvider
    Object[][] invalidData() {
        // Both rows build the same Bar extends Foo and differ only in the registered types. With
        // nothing registered, Foo is unknown; with an enum named Foo, the name resolves but does
        // not name an interface.
        return new Object[][]{
                {"interface with unresolved super type", TypeInfoTester.createInterfaceBarExtendsFoo(),
                        ImmutableList.of(), ImmutableList.of(I18nSupport.getLabel("invalid.unresolved.type", "Foo"))},
                {"interface with bad super type", TypeInfoTester.createInterfaceBarExtendsFoo(),
                        ImmutableList.of(TypeInfoTester.ENUM_FOO), ImmutableList.of(I18nSupport.getLabel("invalid.interface", "Foo"))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }


    @Test
    public void testInterface() {
        // interface Foo
        TypeInfo interfaceFoo = TestTypeInfos.create(CompilationUnitBuilder.emptyInterface("Foo"));

        // An interface with no extends clause resolves with both interface lists empty.
        assertValid(interfaceFoo, Collections.emptyList(),
                Matchers.emptyIterable(), Matchers.emptyIterable(), TypeInfos.OBJECT);
    }

    @Test
    public void testInterfaceWithSuperInterface() {
        // interface Foo
        // interface Bar extends Foo
        TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();

        assertValid(interfaceBarExtendsFoo, ImmutableList.of(TypeInfoTester.INTERFACE_FOO),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO), Matchers.contains(TypeInfoTester.INTERFACE_FOO), TypeInfos.OBJECT);
    }

    @Test
    public void testInterfaceWithSuperSuperInterface() {
        // interface Foo
        // interface Bar extends Foo
        TypeInfo interfaceBarExtendsFoo = TypeInfoTester.createInterfaceBarExtendsFoo();

        // interface Baz extends Bar
        TypeInfo interfaceBazExtendsBarExtendsFooType = TypeInfoTester.createInterfaceBazExtendsBar();

        // With Baz extends Bar extends Foo, Baz's immediate list holds only Bar. The full list has
        // Foo before Bar, and Matchers.contains checks that order as well as the members.
        assertValid(interfaceBazExtendsBarExtendsFooType, ImmutableList.of(TypeInfoTester.INTERFACE_FOO, interfaceBarExtendsFoo),
                Matchers.contains(TypeInfoTester.INTERFACE_FOO, interfaceBarExtendsFoo), Matchers.contains(interfaceBarExtendsFoo), TypeInfos.OBJECT);
    }
}
