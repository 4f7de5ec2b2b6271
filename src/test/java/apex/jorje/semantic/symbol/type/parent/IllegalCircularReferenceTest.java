/*
 * Checks that two types naming each other as parent are reported as circular. Bar is resolved with
 * Foo registered beside it, once for classes and once for interfaces, and one circular.definition
 * error is expected for each of Bar and Foo.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IllegalCircularReferenceTest extends ParentTableCalculatorTest {
    @DataProvider
    Object[][] invalidData() {
        // Only Bar is passed to resolve, yet Foo's error is expected as well. Resolving one member
        // of the cycle must therefore report every member.
        return new Object[][]{
                {"circular class reference", TypeInfoTester.createClassBarExtendsFoo(), ImmutableList.of(TypeInfoTester.createClassFooExtendsBar()),
                        ImmutableList.of(I18nSupport.getLabel("circular.definition", "Bar"),
                                I18nSupport.getLabel("circular.definition", "Foo"))},
                {"circular interface reference", TypeInfoTester.createInterfaceBarExtendsFoo(), ImmutableList.of(TypeInfoTester.createInterfaceFooExtendsBar()),
                        ImmutableList.of(I18nSupport.getLabel("circular.definition", "Bar"),
                                I18nSupport.getLabel("circular.definition", "Foo"))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }
}
