/*
 * Checks how Visualforce component type infos are named and that such component types cannot be
 * used from triggers or anonymous code. One test builds a component type directly and checks its
 * Apex and bytecode names; two data-driven tests compile snippets through a validation tester and
 * expect a type-not-visible error. Each test gets a new tester from the per-method setup.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.MatcherAssert.assertThat;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VfComponentTypeInfoTest {
    /**
     * Every invalid snippet expects this same message about the output-text component.
     */
    private static final String VF_TYPE_NOT_VISIBLE =
            I18nSupport.getLabel("type.not.visible", TestVfTypeInfos.OUTPUT_TEXT);

    private ValidationTester tester;

    /**
     * Runs before every test method, so a parser type set by one test does not carry over to the
     * next.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @Test
    public void testVfComponentName() {
        final VfComponentTypeInfo type = VfComponentTypeInfo.builder()
                .setVfComponentName("OutputPanel")
                .setNamespace(Namespaces.APEX)
                .setParents(InternalTypeInfos.APEX_PAGES_COMPONENT)
                .buildResolved();

        // The Apex name capitalizes the namespace segment, giving Apex from the namespace.
        assertThat(type.getApexName(), is("Component.Apex.OutputPanel"));
        // The bytecode name lowercases the namespace and component segments, so OutputPanel
        // becomes outputpanel.
        assertThat(type.getBytecodeName(), is("com/salesforce/api/VisualForceComponent/Component/apex/outputpanel"));
    }

    @DataProvider
    Object[][] invalidTriggerData() {
        // The same component type is placed as a trigger local, a method local, a parameter, an
        // inner-class field, a property, and a local and parameter of an inner-class method; each
        // position must be rejected.
        return new Object[][] {
                {
                        "trigger foo on account (before insert) { Component.apex.OutputText a; }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { void fooMethod() { Component.apex.OutputText a; } }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { void fooMethod(Component.apex.OutputText a) { } }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { public class innerBar { Component.apex.OutputText a; } }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { public class innerBar { Component.apex.OutputText a {get; set;} } }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { public class innerBar { void method() {Component.apex.OutputText a; } } }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "trigger foo on account (before insert) { public class innerBar { void method(Component.apex.OutputText a) { } } }",
                        VF_TYPE_NOT_VISIBLE
                }
        };
    }

    @Test(dataProvider = "invalidTriggerData")
    public void testVFComponentsAreNotAllowedInTriggers(String code, String error) {
        // Trigger source has to be parsed as a named unit.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, error);
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // Lower-case component names are used here, and they still resolve to the same type, since
        // the same message is expected.
        return new Object[][] {
                {
                        "Component.apex.outputtext optext;",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "void fooMethod() { Component.apex.outputtext optext; }",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "void fooMethod(Component.apex.outputtext optext) { } ",
                        VF_TYPE_NOT_VISIBLE
                },
                {
                        "public class innerBar { Component.apex.outputtext optext; }",
                        VF_TYPE_NOT_VISIBLE
                }
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testVFComponentsAreNotAllowedInAnonymous(String code, String error) {
        // Statements without an enclosing declaration need the anonymous parser.
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertFailure(code, error);
    }
}
