/*
 * Checks the validation rules for @InvocableMethod and @InvocableVariable. Single-source rows in
 * invalidData and validData go to the tester inherited from ValidationTest, and each invalid row
 * names one expected localized message. The multi-file providers pass a list of sources to
 * assertSuccess or assertFailure, so a method in one class can take a List of a type declared in
 * another. The two multi-file cases differ only in whether Bar's field carries @InvocableVariable,
 * and only the case that has it passes.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InvocableActionRuleTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // For the access rows, the allowed modifiers are joined as GLOBAL, a comma and space, then
        // PUBLIC, giving the list the message shows. In the InnerFoo row the field itself is
        // public and the private modifier is on the enclosing inner class, so the annotation is
        // wrapped in the illegal-defining-type label. The property row passes plain strings for
        // the annotation and element kind instead of constants.
        return new Object[][] {
                {
                        "public class Foo { @InvocableMethod private static void bar(List<String> lst) {} }",
                        I18nSupport.getLabel(
                                "modifier.requires.at.least",
                                AnnotationTypeInfos.INVOCABLE_METHOD,
                                Element.METHOD,
                                ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC)
                },
                {
                        "public class Foo { @InvocableMethod public void bar(List<String> lst){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                AnnotationTypeInfos.INVOCABLE_METHOD,
                                Element.METHOD,
                                ModifierTypeInfos.STATIC)
                },
                {
                        "public class Foo { @InvocableMethod public void bar(List<String> lst){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                AnnotationTypeInfos.INVOCABLE_METHOD,
                                Element.METHOD,
                                ModifierTypeInfos.STATIC)
                },
                {
                        "public class Foo { @InvocableMethod public static void bar(String p1, String p2) {} }",
                        I18nSupport.getLabel(
                                "invocable.method.single.param")
                },
                {
                        "@IsTest public class Foo { @IsTest @InvocableMethod public static void bar() {} }",
                        I18nSupport.getLabel(
                                "invocable.method.only")
                },
                {
                        "public class Foo { @InvocableMethod public static void bar1() {} @InvocableMethod public static void bar2() {} }",
                        I18nSupport.getLabel(
                                "invalid.multiple.methods.with.modifier",
                                AnnotationTypeInfos.INVOCABLE_METHOD)
                },
                {
                        "trigger FooTrigger on Account (before insert) { @InvocableMethod public static void bar() {} }",
                        I18nSupport.getLabel("invocable.method.class.only")
                },
                {
                        "global class Foo { @InvocableMethod global static void bar(Integer i) {} }",
                        I18nSupport.getLabel("invocable.method.accepts.list.types", TypeInfos.INTEGER)
                },
                {
                        "public class Foo { private class InnerFoo { @InvocableVariable public String bar; } }",
                        I18nSupport.getLabel(
                                "modifier.cannot.be",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", AnnotationTypeInfos.INVOCABLE_VARIABLE),
                                Element.FIELD,
                                ModifierTypeInfos.PRIVATE)
                },
                {
                        "public class Foo { @InvocableVariable private String bar; }",
                        I18nSupport.getLabel(
                                "modifier.requires.at.least",
                                AnnotationTypeInfos.INVOCABLE_VARIABLE,
                                Element.FIELD,
                                ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC)
                },
                {
                        "public class Foo { @InvocableVariable public static String bar; }",
                        I18nSupport.getLabel(
                                "modifier.cannot.be",
                                AnnotationTypeInfos.INVOCABLE_VARIABLE,
                                Element.FIELD,
                                ModifierTypeInfos.STATIC)
                },
                {
                        "public class Foo { @InvocableVariable public final String bar; }",
                        I18nSupport.getLabel(
                                "modifier.cannot.be",
                                AnnotationTypeInfos.INVOCABLE_VARIABLE,
                                Element.FIELD,
                                ModifierTypeInfos.FINAL)
                },
                {
                        "public class Foo{ @InvocableVariable public integer prop {get; set;}}",
                        I18nSupport.getLabel(
                                "modifier.is.not.allowed",
                                "InvocableVariable",
                                "properties")
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Runs once per row, expecting the row's message from validating its source.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Accepted forms are a List<Integer> parameter, no parameter at all, and an empty label
        // value. Also accepted are a public @InvocableVariable field and a List of an inner class
        // whose field is invocable. The parameterless bar() here passes, while the same shape
        // under @IsTest fails in the invalid rows.
        return new Object[][] {
                {
                        "global class Foo { @InvocableMethod global static void bar(List<Integer> lst) {} }",
                },
                {
                        "public class Foo { @InvocableMethod public static void bar() {} }",
                },
                {
                        "public class Foo { @InvocableMethod(label='') public static void bar() {} }"
                },
                {
                        "public class Foo { @InvocableVariable public String bar; }",
                },
                {
                        "global class Foo { @InvocableMethod global static void bar(List<FooBar> fb) {} public class FooBar{ @InvocableVariable public String fooFoo; } }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validMultiFileData() {
        // Each row holds a whole list of sources, so TestNG passes the list as the single argument
        // of testValidMultiFile.
        return new Object[][] {
                {
                        ImmutableList.of(
                                "global class Foo { @InvocableMethod global static void bar(List<Bar> b) {} }",
                                "global class Bar { @InvocableVariable public String fooFoo; }")
                },
        };
    }

    @Test(dataProvider = "validMultiFileData")
    public void testValidMultiFile(List<String> scripts) {
        // Validates the scripts together, so Foo's List<Bar> parameter can resolve Bar from the
        // second source.
        tester.assertSuccess(scripts);
    }

    @DataProvider
    Object[][] invalidMultiFileData() {
        // Same two classes as the valid multi-file row, except that Bar's field has no
        // @InvocableVariable.
        return new Object[][] {
                {
                        ImmutableList.of(
                                "global class Foo { @InvocableMethod global static void fooMethod(List<Bar> b) {} }",
                                "global class Bar { public String fooFoo; }")
                },
        };
    }

    @Test(dataProvider = "invalidMultiFileData")
    public void testInvalidMultiFile(List<String> scripts) {
        // The message quotes the full generic parameter type, List<Bar>, not just Bar.
        tester.assertFailure(
                scripts,
                I18nSupport.getLabel(
                        "method.does.not.support.parameter.type",
                        AnnotationTypeInfos.INVOCABLE_METHOD,
                        "List<Bar>"));
    }
}
