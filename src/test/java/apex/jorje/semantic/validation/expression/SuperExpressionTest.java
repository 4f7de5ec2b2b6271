/*
 * Checks the validator's rules for super: where a super() constructor call may appear, and where
 * super may be used. It also covers what the arguments of super(...) may refer to, the visibility
 * of the chosen superclass constructor, and whether a superclass can be resolved across
 * namespaces. setUp sets the NAMED parser before every test, because every source is a full class
 * declaration. Single-source cases are data-driven; the visibility cases pass a list of sources.
 * The namespace case passes a multimap from namespace to source, and assertFailures checks the
 * expected message.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SuperExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
        // Applies to every test in this class, since none of the snippets are bare statements.
        this.tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] invalidData() {
    		// super() is rejected in an instance initializer, in a method, inside a nested block,
    		// after another statement and as an expression value. super.i is rejected in a static
    		// block. A class with no superclass reports no.super.type naming itself.
    		return new Object[][]{
                {"public virtual class Bar { public class Foo extends Bar { { super(); } } }", I18nSupport.getLabel("invalid.super.call")},
                {"public virtual class Bar { public class Foo extends Bar { void Bar() { super(); } } }", I18nSupport.getLabel("invalid.super.call")},
                {"public virtual class Bar { public class Foo extends Bar { Foo() { { super(); } } } }", I18nSupport.getLabel("invalid.super.call")},
                {"public virtual class Bar { public class Foo extends Bar { Foo() { Integer i; super(); } } }", I18nSupport.getLabel("invalid.super.call")},
                {"public virtual class Bar { public class Foo extends Bar { Foo() { Foo i = super(); } } }", I18nSupport.getLabel("invalid.super.call")},
                {"public class Foo { Integer i; static { super.i = 5; } }", I18nSupport.getLabel("invalid.super.static.context")},
                {"public class Foo { Foo() { super(); } }", I18nSupport.getLabel("no.super.type", new Object[]{"Foo"})},

                // where super() super.i.Bar are not allowed in constructor:
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(i); } } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(++i); } } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(Bar()); } Integer Bar() { return 0; } } }",
                    I18nSupport.getLabel("illegal.instance.method.reference.in.constructor", new Object[]{"Integer Bar.Foo.Bar()"})},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(this.Bar()); } Integer Bar() { return 0; } } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"this"})},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(super.Bar()); } } Integer Bar() { return 0; } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"super"})},
                {"public virtual class Bar { Bar instance; Bar() {} Bar(Bar i) {} public class Foo extends Bar { Foo() { super(instance.instance); } } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"instance"})},

                // where this.i = 1 i = 1 are not allowed in constructors
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} class Foo extends Bar { Integer i; Foo() { super(i = 1); } } } ",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} class Foo extends Bar { Integer i; Foo() { super(+(i = 1)); } } }",
                    I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},

            };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidVisibilityData() {
        // A private superclass constructor reports method.not.visible, with constructors shown as
        // <init> plus their parameter types. A public constructor whose parameter type is a
        // private inner class reports the hidden type and the full constructor signature. This
        // holds even when the argument is null.
        return new Object[][]{
            {
                Arrays.asList(
                              "public virtual class Bar { public Bar() {} private Bar(Integer i) {} }",
                              "public class Foo extends Bar { Foo() { super(1); } }"
                ),
                I18nSupport.getLabel("method.not.visible", new Object[]{"void Bar.<init>(Integer)"})
            },

            {
                Arrays.asList(
                              "public virtual class Bar { public Bar() {} public Bar(Hidden h) {} private class Hidden {} }",
                              "public class Foo extends Bar { Foo() { super(null); } }"
                ),
                I18nSupport.getLabel("method.parameter.type.not.visible", new Object[]{"Bar.Hidden", "void Bar.<init>(Bar.Hidden)"})
            },

        };
    }

    @Test(dataProvider = "invalidVisibilityData")
    public void testInvalidVisibility(List<String> codes, String expectedError) {
        tester.assertFailure(codes, expectedError);
    }

    @Test
    public void testInvisibleSuperType() {
        // Foo in NAMESPACE_A extends Bar, which is declared only in NAMESPACE_B. The expected
        // error treats Bar as unresolved rather than as a hidden type.
        tester.assertFailures((Multimap) ImmutableListMultimap.builder()
                .put(TestConstants.NAMESPACE_A, "public class Foo extends Bar { public Foo() { } }")
                .put(TestConstants.NAMESPACE_B, "public virtual class Bar { public Bar(Integer i) {} }")
                .build(),
                              I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Bar"}));
    }

    @DataProvider
    Object[][] validData() {
    		// super() is accepted as the first statement of a constructor. Inherited members are
    		// reachable through this. and super. in an initializer. Arguments to super(...) may
    		// use a constructor parameter that shadows a field, or reach fields and methods
    		// through a new Foo() instance rather than the object being built.
    		return new Object[][]{
    		        {"public virtual class Bar { class Foo extends Bar { Foo() { super(); } } }"},
                {"public virtual class Bar { class Foo extends Bar { { this.i = 5; } } Integer i; }"},
                {"public virtual class Bar { class Foo extends Bar { { super.Bar(); } } void Bar() {} }"},

                // where super() is allowed in constructor:
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo(Integer i) { super(i); } } }"},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Integer i; Foo() { super(new Foo().i); } } }"},
                {"public virtual class Bar { Bar() {} Bar(Integer i) {} public class Foo extends Bar { Foo() { super(new Foo().Bar()); } Integer Bar() { return 0; } } }"},
            };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
