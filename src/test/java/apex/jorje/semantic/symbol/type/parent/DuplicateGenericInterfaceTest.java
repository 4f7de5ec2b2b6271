/*
 * Checks that one generic interface cannot reach a class twice with different type arguments, once
 * on the class and once through its super type. The same interface reified the same way both times
 * is accepted.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.matchers.IsType;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * DuplicateGenericInterfaceTest - ensure that a generic interface is not implemented twice with different arguments
 */
public class DuplicateGenericInterfaceTest extends ParentTableCalculatorTest {

    /**
     * Baz comes from createClassBazExtendsBarImplementsFooInteger and its super type Bar is built
     * with String, so the two Foo reifications differ and generic.interface.already.implemented is
     * expected.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
            {
                "class with duplicate interface through inheritance",
                TypeInfoTester.createClassBazExtendsBarImplementsFooInteger(),
                ImmutableList.of(TypeInfoTester.createClassBarImplementsFooType("String"), TypeInfoTester.INTERFACE_FOO_U),
                ImmutableList.of(I18nSupport.getLabel("generic.interface.already.implemented", TypeInfoTester.INTERFACE_FOO))
            },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(
            String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }

    /**
     * Same generic interface implemented, though through different types.
     * In this case it doesn't really matter.
     */
    @Test
    public void testValidIfSameReifiedInterface() {
        // The only change from the invalid row is building Bar with Integer instead of String, so
        // both paths reach INTERFACE_FOO_U reified with INTEGER.
        TypeInfo type = TypeInfoTester.createClassBazExtendsBarImplementsFooInteger();
        TypeInfo superType = TypeInfoTester.createClassBarImplementsFooType("Integer");
        List<TypeInfo> additionalTypes = ImmutableList.of(superType, TypeInfoTester.INTERFACE_FOO_U);


        // The third matcher expects that reified interface twice and the fourth once, and Bar is
        // the expected super type.
        GenericTypeInfo interfaceFooInteger = GenericTypeInfoFactory.create(TypeInfoTester.INTERFACE_FOO_U, TypeInfos.INTEGER);
        assertValid(
            type,
            additionalTypes,
            IsType.containsTypes(interfaceFooInteger, interfaceFooInteger),
            IsType.containsTypes(interfaceFooInteger),
            superType);
    }
}
