/*
 * Checks that the parent-table resolver rejects an array type used as a parent. Each of three
 * builders makes a type named bar whose superclass or interface list names String[]. The data
 * provider pairs each of them with no extra types and the single expected array.ref.not.allowed
 * error, and testInvalid hands every row to the inherited assertInvalid.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestTypeInfos;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IllegalArrayRefTest extends ParentTableCalculatorTest {
    private TypeInfo createClassBarExtendsStringArray() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("bar")
                .setSuperType(JadtTester.arrayRef(JadtTester.type("String")))
                .buildClass());
    }

    /**
     * The same String[] parent, placed in the implements list instead of the superclass slot, so
     * that the check is exercised for interfaces as well.
     */
    private TypeInfo createClassBarImplementsStringArray() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("bar")
                .setInterfaces(JadtTester.arrayRef(JadtTester.type("String")))
                .buildClass());
    }

    /**
     * An interface takes its parent through setSuperType too, so this gives an interface whose
     * extends clause is the array.
     */
    private TypeInfo createInterfaceBarExtendsStringArray() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("bar")
                .setSuperType(JadtTester.arrayRef(JadtTester.type("String")))
                .buildInterface());
    }

    @DataProvider
    Object[][] invalidData() {
        // Each row holds a message, the type under test, the extra types to register and the
        // expected error texts. The three messages are identical, so a failing row can only be
        // told apart by its type.
        return new Object[][]{
                {"illegal array ref for parents", createClassBarExtendsStringArray(),
                        ImmutableList.of(), ImmutableList.of(I18nSupport.getLabel("array.ref.not.allowed", "String[]"))},
                {"illegal array ref for parents", createClassBarImplementsStringArray(),
                        ImmutableList.of(), ImmutableList.of(I18nSupport.getLabel("array.ref.not.allowed", "String[]"))},
                {"illegal array ref for parents", createInterfaceBarExtendsStringArray(),
                        ImmutableList.of(), ImmutableList.of(I18nSupport.getLabel("array.ref.not.allowed", "String[]"))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }
}
