/*
 * Exercises variable resolution in the validator: undeclared names, unresolved types, block and
 * try/catch/finally scoping, static versus instance access, final field assignment, and visibility
 * of a property's type across classes. Bare-statement snippets run with the tester's default
 * parser, while class snippets switch to the named parser inside their test method. Each expected
 * error is an I18nSupport label filled with the names the message reports. The last two tests pass
 * two class sources together, so one class reads or writes a property of the other.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VariableExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // No parser type is set here: the named tests set their own, and the anonymous tests keep
        // the tester's default.
        tester = new ValidationTester();
    }

    /**
     * These rows fix the scoping rules. A local declared in try or catch is not visible in a later
     * catch or finally, and a catch parameter is not visible in finally. A name used before its
     * declaration in the same block is reported as missing. For `foo.bar`, an unknown `foo` is
     * reported rather than `bar`.
     */
    @DataProvider
    Object[][] invalidAnonymousData() {
        return new Object[][]{
                {"foo i;", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})},
                {"Integer i = load;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"load"})},
                {"store = 1;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"store"})},
                {"Account a = [select id from account where id = :x];", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"x"})},
                {"foo.bar = 1;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"foo.bar();", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"new Map<String, Integer>(i);", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"new List<String>(i);", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"new Set<String>(i);", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"try { Integer i; } catch (Exception x) { i = 1; } finally { } ", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"try { } catch (Exception x) { Integer i; } finally { i = 1;} ", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"try { } catch (Exception x) { } finally { x = 1; } ", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"x"})},
                {"{ Integer i = j; Integer j; }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"j"})},

                // stand-alone statements, not blocks and not in a class
                {"Foo i; i = null;", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
                {"Foo i, j; i = j;", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},

                // inside a block, not in a class
                {"{ Foo i; i = null; }", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
                {"{ Foo i, j; i = j; }", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    /**
     * Assigning a final field inside a method is rejected. An instance field reached from an inner
     * class, through the class name or from a static block is reported as not existing. A static
     * field reached through an instance reports both the field and its class, here "i" and "Foo".
     */
    @DataProvider
    Object[][] invalidNamedData() {
        return new Object[][] {
                {"public class Foo { static final Integer i; void bar() { i = 5; } }", I18nSupport.getLabel("invalid.final.field.assignment", new Object[]{"i"})},
                {"public class Foo { final Integer i; void bar() { i = 5; } }", I18nSupport.getLabel("invalid.final.field.assignment", new Object[]{"i"})},
                {"public class Foo { Integer i; class InnerFoo { { i = 0; } } }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"public class Foo { Integer i; { Foo.i = 1; } }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"public class Foo { static Integer i; { new Foo().i = 1; } }", I18nSupport.getLabel("invalid.static.variable.context", new Object[]{"i", "Foo"})},
                {"public class Foo { Integer i; static { i = 1; } }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"public class Foo { Integer i; { Integer j = Foo.i; } }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
                {"public class Foo { static Integer i; { Integer j = new Foo().i; } }", I18nSupport.getLabel("invalid.static.variable.context", new Object[]{"i", "Foo"})},
                {"public class Foo { Integer i; static { Integer j = i; } }", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"i"})},
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        // Set on each invocation because setUp leaves the parser type unset and these rows are
        // class declarations.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }


    /**
     * Top-level fields of an anonymous source, static or not, are reachable from a nested class's
     * initializer. By contrast, a named class's instance field is not visible in InnerFoo.
     */
    @DataProvider
    Object[][] validAnonymousData() {
        return new Object[][]{
            {"static Integer staticI; Integer i; class Foo { { staticI = 0; i = 0; } }"},
        };
    }

    @Test(dataProvider = "validAnonymousData")
    public void testValidAnonymousData(String code) {
        tester.assertSuccess(code);
    }

    /**
     * The first row declares an instance field and a static field both named foo, and expects
     * reads from a static block, from an instance initializer and through Type.foo all to
     * validate. The second row shows final fields being assigned in initializers, in the
     * constructor, and through new Type().foo and Type.staticFoo without error.
     */
    @DataProvider
    Object[][] validNamedData() {
        return new Object[][]{
            {
                "public class Type {\n" +
                        "   Integer foo; \n" +
                        "   static Integer foo; \n" +
                        "   static { \n" +
                        "       Integer i = foo;\n" +
                        "   }\n" +
                        "   {\n" +
                        "       Integer i = foo;\n" +
                        "       Integer j = Type.foo;\n" +
                        "   }\n" +
                        "}"},
                { "public class Type {\n" +
                        "   final Integer foo = 0; \n" +
                        "   static final Integer staticFoo = 0; \n" +
                        "   static { \n" +
                        "       staticFoo = 0; \n" +
                        "   }\n" +
                        "   {\n" +
                        "       staticFoo = 0;\n" +
                        "       foo = 0; \n" +
                        "   }\n" +
                        "   Type() {\n" +
                        "       staticFoo = 5;\n" +
                        "       foo = 5;\n" +
                        "   }\n" +
                        "   {\n" +
                        "       new Type().foo = 5;" +
                        "       Type.staticFoo = 5;" +
                        "   }\n" +
                        "}"},
                { "public class Foo { static Integer i; class InnerFoo { { i = 0; } } }"},
                { "public class Foo { static Integer i; { i = 1; } }"},
        };
    }

    @Test(dataProvider = "validNamedData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }

    /**
     * Foo exposes a public getter-only property whose type is Foo's private inner class. Reading
     * it from Bar must fail with the inner type's qualified name, "Foo.InnerFoo". This overload
     * takes a list of sources and a list of expected messages.
     */
    @Test
    public void testInaccessibleTypeLoad() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(
                ImmutableList.of(
                        "public class Foo { private class InnerFoo { } public InnerFoo someProp { get; } }",
                        "public class Bar { { Foo f; Object o = f.someProp; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", new Object[]{"Foo.InnerFoo"})));
    }

    /**
     * Applies the same visibility rule on the store side, triggered by assigning null to a
     * setter-only property of the private type.
     */
    @Test
    public void testInaccessibleTypeStore() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(
                ImmutableList.of(
                        "public class Foo { private class InnerFoo { } public InnerFoo someProp { set; } }",
                        "public class Bar { { Foo f; f.someProp = null; } }"),
                ImmutableList.of(I18nSupport.getLabel("type.not.visible", new Object[]{"Foo.InnerFoo"})));
    }
}
