/*
 * Checks the pairing of exception names and exception super types. A class named FooException with
 * no super type, or with the plain CLASS_FOO as its super type, must report that it has to extend
 * Exception. A class Foo that extends Exception must report that its name has to end with
 * Exception. The valid tests expect Exception to resolve to the internal Apex exception, a user
 * exception to the class it names, and the Apex exception itself to TypeInfos.EXCEPTION.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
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

/**
 * ExceptionExtendsTest - ensure that a class ending with 'Exception' extends Exception
 */
public class ExceptionExtendsTest extends ParentTableCalculatorTest {

    @DataProvider
    Object[][] invalidData() {
        // Each error label takes a different name. It is FooException for the missing super type,
        // but Foo, the super type's name, when CLASS_FOO is supplied as the parent. It is Foo
        // again for the class lacking the suffix.
        return new Object[][]{
            {
                // no super type
                "exception not extending exception",
                createExceptionWithoutSuperType(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("invalid.exception.must.extend.exception", "FooException")),
            },
             {
                // incorrect exception
                "exception not extending exception",
                createExceptionWithoutExceptionSuperType(),
                ImmutableList.of(TypeInfoTester.CLASS_FOO),
                ImmutableList.of(I18nSupport.getLabel("invalid.exception.must.extend.exception", "Foo")),
            },
           {
                "exception not ending in exception",
                createExceptionWithoutExceptionSuffix(),
                ImmutableList.of(),
                ImmutableList.of(I18nSupport.getLabel("invalid.exception.must.end.with.exception", "Foo")),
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

    private TypeInfo createExceptionWithoutExceptionSuffix() {
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("Foo")
                        .setSuperType(JadtTester.type("Exception"))
                        .buildClass());
    }

    private TypeInfo createExceptionWithoutExceptionSuperType() {
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("FooException")
                        .setSuperType(JadtTester.type("Foo"))
                        .buildClass());
    }

    /**
     * With no setSuperType call, FooException has no declared parent at all.
     */
    private TypeInfo createExceptionWithoutSuperType() {
         return TestTypeInfos.create(
                CompilationUnitBuilder.builder("FooException")
                         .buildClass());
    }

    @Test
    public void testException() {
        // Writing Exception as the super type is expected to resolve to
        // InternalTypeInfos.APEX_EXCEPTION, with no extra types supplied.
        TypeInfo exceptionFoo = createFooException();
        assertValid(
                exceptionFoo,
                Collections.emptyList(),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                InternalTypeInfos.APEX_EXCEPTION
        );
    }

    @Test
    public void testExceptionExtendsUserException() {
        TypeInfo exceptionFoo = createFooException();
        // FooException must be supplied as an extra type so that BarException's super type
        // resolves to it.
        TypeInfo exceptionBarExtendsExceptionFoo = createBarExtendsFooException();

        assertValid(
                exceptionBarExtendsExceptionFoo,
                ImmutableList.of(exceptionFoo),
                Matchers.emptyIterable(),
                Matchers.emptyIterable(),
                exceptionFoo);
    }

    @Test
    public void testBaseException() {
        // Unlike a user exception, the Apex exception itself is expected to have
        // TypeInfos.EXCEPTION as its parent.
        assertValid(
            TypeInfoTester.createApexException(),
            Collections.emptyList(),
            Matchers.emptyIterable(),
            Matchers.emptyIterable(),
            TypeInfos.EXCEPTION);
    }

    private TypeInfo createFooException() {
        // Marked virtual, as BarException extends it in testExceptionExtendsUserException.
        return TestTypeInfos.create(
                CompilationUnitBuilder.builder("FooException")
                        .setSuperType(JadtTester.type("Exception"))
                        .setModifiers(Modifier._VirtualModifier(JadtTester.NO_LOC))
                        .buildClass());
    }

    private TypeInfo createBarExtendsFooException() {
        return TestTypeInfos.create(CompilationUnitBuilder.builder("BarException")
                .setSuperType(JadtTester.type("FooException"))
                .buildClass());
    }
}
