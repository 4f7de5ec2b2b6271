/*
 * Exercises generic type arguments with named parsing in trusted mode: a type parameter whose name
 * shadows String, interface inheritance passing concrete and forwarded type arguments, and the
 * name, bytecode name and basic type of a bare ArgumentTypeInfo.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import java.util.Arrays;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class ArgumentTypeInfoTest {
    private ValidationTester tester;

    /**
     * A new tester per test method keeps settings such as parser type and trust from leaking
     * between tests.
     */
    @BeforeMethod
    public void setUp() {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.setTrusted(true);
    }

    /**
     * The expected text still prints the parameter as String after Foo is bound to Integer, which
     * is what the test pins down.
     */
    @Test
    public void testArgumentTypeAsScalarType() {
        // When a generically typed argument
        // is used we substitute the name of the
        // generic parameter with the name of the type
        // argument.  Make sure we only do this substitution
        // when the type argument is NOT a generically-typed
        // argument itself.
        tester.assertFailure(Arrays.asList("public interface Foo<String> { void bar(String s); }",
                                           "public class Bar implements Foo<Integer> { void bar(Integer s) {} }"),
                             "Class, Bar, must implement the method: void Foo<Integer>.bar(String)");
    }

    @Test
    public void testInterfaceExtends() {
        tester.assertSuccess("public interface Foo<T> { }",
                             "public interface Bar extends Foo<Integer> {}");
    }

    @Test
    public void testSecondaryTypeArgument() {
        // Bar forwards its own T as Foo's first argument and fixes the second to Integer; Splat
        // and its inner class bind Bar twice with different arguments in one compilation.
        tester.assertSuccess("public interface Foo<T,U> {}",
                             "public interface Bar<T> extends Foo<T,Integer> {}",
                             "public class Splat implements Bar<String> {"+
                             "private class InnerSplat implements Bar<Integer> {}"+
                             "}");
    }

    @Test
    public void testTypeInfo() {
        // Created from a bare name with no declaring type; the Apex name comes back lower-cased
        // while bytecode name and basic type fall back to Object.
        final ArgumentTypeInfo type = ArgumentTypeInfo.create("Foo");

        assertThat(type.getApexName(), is("foo"));
        assertThat(type.getBytecodeName(), is(TypeInfos.OBJECT.getBytecodeName()));
        assertThat(type.getBasicType(), is(BasicType.OBJECT));
    }
}
