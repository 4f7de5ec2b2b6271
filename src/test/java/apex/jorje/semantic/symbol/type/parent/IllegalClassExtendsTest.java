/*
 * Checks that a class may not extend a type that is closed to extension: a final user class Bar,
 * the built-in Object, and the ApexBaseClass and ApexBaseException types. Each row expects exactly
 * one invalid.final.super.type error naming the rejected parent, and testInvalid passes each row
 * to assertInvalid.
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

public class IllegalClassExtendsTest extends ParentTableCalculatorTest {
    private TypeInfo createClassFooExtendsObject() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("Foo")
                .setSuperType(JadtTester.type("Object"))
                .buildClass());
    }

    /**
     * The source names ApexBaseClass without a prefix, while the expected error names
     * System.ApexBaseClass, so the error text carries the resolved name.
     */
    private TypeInfo createClassFooExtendsApexObject() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("Foo")
                .setSuperType(JadtTester.type("ApexBaseClass"))
                .buildClass());
    }

    /**
     * The row for this type registers createApexException, so ApexBaseException resolves. The
     * reported error is then the final-type one rather than an unresolved-type one.
     */
    private TypeInfo createClassFooExtendsApexException() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("FooException")
                .setSuperType(JadtTester.type("ApexBaseException"))
                .buildClass());
    }

    @DataProvider
    Object[][] invalidData() {
        // The Object row registers nothing yet still expects the final-type error rather than an
        // unresolved one. The two base types, by contrast, are registered per row.
        return new Object[][]{
                {"cannot extend user class that isn't virtual/abstract ie class is final", TypeInfoTester.createClassFooExtendsBar(),
                        ImmutableList.of(TypeInfoTester.CLASS_FINAL_BAR), ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "Bar"))},
                {"cannot extend object", createClassFooExtendsObject(),
                        ImmutableList.of(), ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "Object"))},
                {"cannot extend apex base class", createClassFooExtendsApexObject(),
                        ImmutableList.of(TypeInfoTester.createApexObject()), ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "System.ApexBaseClass"))},
                {"cannot extend apex base exception", createClassFooExtendsApexException(),
                        ImmutableList.of(TypeInfoTester.createApexException()), ImmutableList.of(I18nSupport.getLabel("invalid.final.super.type", "System.ApexBaseException"))},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String message, TypeInfo type, List<TypeInfo> additionalTypes, List<String> expectedErrors) {
        assertInvalid(message, type, additionalTypes, expectedErrors);
    }
}
