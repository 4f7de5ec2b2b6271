/*
 * Checks the validator's rules for the REST annotations: @RestResource on classes and @HttpGet,
 * @HttpPost, @HttpPut, @HttpPatch and @HttpDelete on methods. Each case passes one Apex source
 * string to the tester inherited from ValidationTest. The case then expects either success or one
 * localized error, built with I18nSupport.getLabel from a message key and its arguments, so the
 * test does not depend on the message wording. Data providers supply the invalid and valid rows.
 * Two standalone tests first change tester state, a lower version or a reserved namespace, and
 * then validate.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * Declares no setup of its own; the tester field and how it is prepared come from ValidationTest.
 */
public class HttpRequestRuleTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // Expected type names are written as the validator prints them, not as the source spells
        // them: Map<Integer,Integer> in the source becomes Map<Integer, Integer> in the message.
        // In the row with no @RestResource, one label sits inside another: the first argument of
        // modifier.requires is itself the modifier.illegal.defining.type.for label for HttpGet.
        return new Object[][] {
                {
                        "@RestResource(urlMapping='/myRestAPI/*') public class Foo{}",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                AnnotationTypeInfos.REST_RESOURCE,
                                Element.CLASS,
                                ModifierTypeInfos.GLOBAL)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static Set<Integer> m(){return new Set<Integer>();} }",
                        I18nSupport.getLabel(
                                "method.does.not.support.return.type",
                                AnnotationTypeInfos.HTTP_GET,
                                "Set<Integer>")
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static Map<Integer,Integer> m(){return new Map<Integer,Integer>();} }",
                        I18nSupport.getLabel(
                                "method.does.not.support.return.type",
                                AnnotationTypeInfos.HTTP_GET,
                                "Map<Integer, Integer>")
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global void m(){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                AnnotationTypeInfos.HTTP_PUT,
                                Element.METHOD,
                                ModifierTypeInfos.STATIC)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut static void m(String urlParam1, String urlParam2){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                AnnotationTypeInfos.HTTP_PUT,
                                Element.METHOD,
                                ModifierTypeInfos.GLOBAL)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') @IsTest global class Foo{ @httpPatch global static testMethod void m(){} }",
                        I18nSupport.getLabel(
                                "modifier.cannot.be",
                                AnnotationTypeInfos.HTTP_PATCH,
                                Element.METHOD,
                                ModifierTypeInfos.TEST_METHOD)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpDelete @future  global static void m(){} }",
                        I18nSupport.getLabel(
                                "modifier.cannot.be",
                                AnnotationTypeInfos.HTTP_DELETE,
                                Element.METHOD,
                                AnnotationTypeInfos.FUTURE)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet global static void m(String param){} }",
                        I18nSupport.getLabel(
                                "invalid.method.with.parameters",
                                AnnotationTypeInfos.HTTP_GET)
                },
                {
                        "global class Foo{ @httpGet global static void m(){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                I18nSupport.getLabel(
                                        "modifier.illegal.defining.type.for",
                                        AnnotationTypeInfos.HTTP_GET),
                                Element.METHOD,
                                AnnotationTypeInfos.REST_RESOURCE)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpGet  global static void m(){} @httpGet  global static void m1(){}}",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.HTTP_GET)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPost  global static void m(){} @httpPost  global static void m1(){}}",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.HTTP_POST)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPut  global static void m(){} @httpPut  global static void m1(){}}",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.HTTP_PUT)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpPatch  global static void m(){} @httpPatch  global static void m1(){}}",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.HTTP_PATCH)
                },
                {
                        "@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @httpDelete  global static void m(){} @httpDelete  global static void m1(){}}",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.HTTP_DELETE)
                },
                // test field annotations
                {
                        "public class Foo{ @RestResource(urlMapping='/myRestAPI/*') Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.REST_RESOURCE,
                                Element.FIELD)
                },
                {
                        "public class Foo{ @HttpGet Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.HTTP_GET,
                                Element.FIELD)
                },
                {
                        "public class Foo{ @HttpDelete Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.HTTP_DELETE,
                                Element.FIELD)
                },
                {
                        "public class Foo{ @HttpPut Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.HTTP_PUT,
                                Element.FIELD)
                },
                {
                        "public class Foo{ @HttpPost Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.HTTP_POST,
                                Element.FIELD)
                },
                {
                        "public class Foo{ @HttpPatch  Integer num; }",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                AnnotationTypeInfos.HTTP_PATCH,
                                Element.FIELD)
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPost global static List<Integer> m(){return new List<Integer>();} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPatch global static Map<String,Integer> m(){return new Map<String,Integer>();} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpDelete global static void m(){} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpGet global static void m(){} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global static void m(Foo f) {} }"},
                {"@RestResource(urlMapping='/myRestAPI/*') global class Foo{ @HttpPut global static Foo m() { return null; } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        // Expects the source to validate with no errors at all.
        tester.assertSuccess(code);
    }

    @Test
    public void testVersion() {
        // Has to come before assertFailure, because validation uses whatever version the tester
        // holds when the assert runs.
        tester.setVersion(Version.V170);
        tester.assertFailure(
                "@RestResource(urlMapping='/myRestAPI/*') global class Foo { }",
                I18nSupport.getLabel(
                        "modifier.min.version",
                        AnnotationTypeInfos.REST_RESOURCE,
                        Element.CLASS,
                        Version.V172.toExternal())
        );
    }

    /**
     * Expects an HttpPut parameter of type System.Iterable<Integer> to be rejected with the
     * unsupported-parameter-type message once System is a reserved namespace. The source is split
     * into two literals joined with +. The trailing space of the first literal and the leading
     * space of the second keep static and void apart as separate tokens.
     */
    @Test
    public void testReservedNamespaceNotAllowed() {
        // Registers the reserved namespace on the access evaluator. This must happen before
        // validation so it is in effect when the parameter type is checked.
        tester.getAccessEvaluator().addReservedNamespace(Namespaces.SYSTEM);
        tester.assertFailure(
                "@RestResource(urlMapping='/myRestAPI/*') global class Foo { @HttpPut global static " +
                        " void m(System.Iterable<Integer> i) {} }",
                I18nSupport.getLabel(
                        "method.does.not.support.parameter.type",
                        AnnotationTypeInfos.HTTP_PUT,
                        "System.Iterable<Integer>")
        );
    }
}
