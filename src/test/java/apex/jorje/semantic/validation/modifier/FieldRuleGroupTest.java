/*
 * Verifies which modifiers and annotations a field may carry, with every test switching a fresh
 * ValidationTester to the NAMED parser type. invalidData lists field modifiers that are not
 * allowed, scope conflicts, a global field whose type is deprecated, and a static field in a
 * nested class. A separate provider runs its case with setTrusted(true).
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class FieldRuleGroupTest {
    /**
     * setUp creates this anew before each invocation, so setTrusted(true) from testInvalidTrusted
     * does not leak into other tests.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // In the Bar row, the global field barObj has no deprecated annotation while its type Bar
        // does, and the message names the type as Foo.Bar. The last row expects a static String
        // inside the nested class Bar to be rejected with modifier.not.in.top.level.type.
        return new Object[][] {
                new Object[] {
                        "public class Foo{ abstract Integer num; }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.ABSTRACT, Element.FIELD)
                },
                new Object[] {
                        "public class Foo{ override Integer num; }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.OVERRIDE, Element.FIELD)
                },
                new Object[] {
                        "public class Foo{ @ReadOnly Integer num; }",
                        getLabel("modifier.is.not.allowed",
                                AnnotationTypeInfos.READ_ONLY, Element.FIELD)
                },
                new Object[] {
                        "public class Foo{ static testMethod Integer num; }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.TEST_METHOD, Element.FIELD)
                },
                new Object[] {
                        "public class Foo{ with sharing Integer num; }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.WITH_SHARING, Element.FIELD)
                },
                new Object[] {
                        "public class Foo{ without sharing Integer num; }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.WITHOUT_SHARING, Element.FIELD)
                },
                new Object[] {
                        "global class Foo{ @deprecated global class Bar{} global Bar barObj; } ",
                        getLabel("global.deprecate.if.type.deprecated", "Foo.Bar"),
                },
                new Object[] {
                        "public class Foo { private public String str; }",
                        getLabel("declarations.single.scope"),
                },
                new Object[] {
                        "public class Foo{ class Bar { static String str; } }",
                        getLabel("modifier.not.in.top.level.type",
                                ModifierTypeInfos.STATIC, Element.FIELD)
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidTrustedData() {
        return new Object[][] {
                new Object[] {
                        "@SfdcOnly global class Foo{ global  Integer num; }",
                        getLabel("sfdc.only.cannot.have.global.fields"),
                }
        };
    }

    @Test(dataProvider = "invalidTrustedData")
    public void testInvalidTrusted(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Trusted mode is set before assertFailure so the SfdcOnly snippet is validated in that
        // mode. Compare validData, where the same global Integer num in a global class without
        // SfdcOnly passes.
        tester.setTrusted(true);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                new Object[] {
                        "global class Foo{ global Integer num; }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
