/*
 * Checks how the semantic validator handles Apex `this` expressions. Small class sources are
 * passed to a ValidationTester, which must either report a specific localized error or accept the
 * source. Each TestNG data row holds one source string, and invalid rows also carry the expected
 * message built from an I18nSupport label, with arguments where the message names a member. A
 * fresh tester set to the named parser is built before every test invocation, so rows share no
 * state.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ThisExpressionTest {

    /**
     * setUp rebuilds this before every test method call, including each data-provider row.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Every row here is a complete class declaration, so the named parser type is selected.
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    /**
     * These rows cover three cases: `this()` anywhere but as a constructor's sole leading call,
     * `this` inside a static block, and a constructor-chaining argument that reads instance state.
     * The message argument is the offending name, such as "i", "this" or "super", or a method
     * signature such as "Integer foo.bar()".
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
                {"public class foo { { this(); } }", I18nSupport.getLabel("invalid.this.call")},
                {"public class foo { void bar() { this(); } }", I18nSupport.getLabel("invalid.this.call")},
                {"public class foo { foo() { { this(); } } }", I18nSupport.getLabel("invalid.this.call")},
                {"public class foo { foo() { Integer i; this(); } }", I18nSupport.getLabel("invalid.this.call")},
                {"public class foo { foo() { Foo i = this(); } }", I18nSupport.getLabel("invalid.this.call")},

                {"public class foo { Integer i; static { this.i = 5; } }", I18nSupport.getLabel("invalid.this.static.context")},

                {"public class foo { Integer i; foo() { this(i); } foo (Integer i) {} }",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public class foo { Integer i; foo() { this(++i); } foo (Integer i) {} }",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public class foo { foo() { this(bar()); } foo (Integer i) {} Integer bar() { return 0; } }",
                        I18nSupport.getLabel("illegal.instance.method.reference.in.constructor", new Object[]{"Integer foo.bar()"})},
                {"public class foo { foo() { this(this.bar()); } foo (Integer i) {} Integer bar() { return 0; } }",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"this"})},
                {"public virtual class bar { public class foo extends bar { foo() { this(super.bar()); } foo (Integer i) {} } Integer bar() { return 0; } }",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"super"})},
                {"public class foo { Foo instance; foo() { this(instance.instance); } foo(Foo f) {} } ",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"instance"})},
                {"public class foo { Integer i; foo() { this(i = 1); } foo(Integer i) {} } ",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})},
                {"public class foo { Integer i; foo() { this(+(i = 1)); } foo (Integer i) {} }",
                        I18nSupport.getLabel("illegal.instance.variable.reference.in.constructor", new Object[]{"i"})}
        };
    }

    /**
     * Runs once per invalidData row, pairing the source with its expected message.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    /**
     * These are the accepted counterparts: `this()` as a constructor's only statement, `this.`
     * member access in an instance initializer, and chaining arguments that reach instance members
     * only through a newly constructed object.
     */
    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"public class foo { foo() { this(); } }"},
                {"public class foo { Integer i; { this.i = 5; } }"},
                {"public class foo { void bar() {} { this.bar(); } }"},
                {"public class foo { Integer i; foo() {} foo (Integer i) { this(i); } }"},
                {"public class foo { Integer i; foo() { this(new foo().i); } foo (Integer i) {} }"},
                {"public class foo { foo() { this(new foo().bar()); } foo (Integer i) {} Integer bar() { return 0; } }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
