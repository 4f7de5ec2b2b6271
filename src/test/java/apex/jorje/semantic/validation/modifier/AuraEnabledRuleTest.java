/*
 * Covers the AuraEnabled annotation on fields, constructors and methods, using the tester field
 * inherited from ValidationTest. invalidData pins down each constraint with one snippet and its
 * expected message: fields and methods need global or public access, fields may not be static or
 * of type Set<String>, constructors are rejected, and Component.Apex.Page is refused as a return
 * or parameter type. validData holds the matching accepted forms, so a change to any rule shows up
 * on both sides.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class AuraEnabledRuleTest extends ValidationTest {

    /**
     * The method rows separate instance forms from static ones. An instance AuraEnabled method
     * must take no parameters and its name must begin with get, while the static
     * m(Component.Apex.Page) row fails only on its parameter type.
     */
    @DataProvider
    Object[][] invalidData() {
        // ModifierTypeInfos.GLOBAL and PUBLIC are joined by ", " into a single argument, so the
        // message lists both alternatives in that order.
        return new Object[][] {
                new Object[] {
                        "public class Foo { @AuraEnabled private String str; }",
                        getLabel("modifier.requires.at.least",
                                AnnotationTypeInfos.AURA_ENABLED,
                                Element.FIELD,
                                ModifierTypeInfos.GLOBAL + ", " +
                                        ModifierTypeInfos.PUBLIC)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public static String str; }",
                        getLabel("modifier.cannot.be",
                                AnnotationTypeInfos.AURA_ENABLED, Element.FIELD, ModifierTypeInfos.STATIC)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public Set<String> str; }",
                        getLabel("field.does.not.support.type", AnnotationTypeInfos.AURA_ENABLED, "Set<String>")
                },
                new Object[] {
                        "public class Foo { @AuraEnabled Foo() {} }",
                        getLabel("modifier.is.not.allowed", AnnotationTypeInfos.AURA_ENABLED, Element.CONSTRUCTOR)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public static String foo; }",
                        getLabel("modifier.cannot.be",
                                AnnotationTypeInfos.AURA_ENABLED,
                                Element.FIELD,
                                ModifierTypeInfos.STATIC)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled String getM() { return 'ab'; } }",
                        getLabel("modifier.requires.at.least",
                                AnnotationTypeInfos.AURA_ENABLED,
                                Element.METHOD,
                                ModifierTypeInfos.GLOBAL + ", " +
                                        ModifierTypeInfos.PUBLIC)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public Component.Apex.Page getM() { return null; } }",
                        getLabel("method.does.not.support.return.type",
                                AnnotationTypeInfos.AURA_ENABLED, TestVfTypeInfos.APEX_PAGE)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public static String m(Component.Apex.Page o) { return 'foo'; } }",
                        getLabel("method.does.not.support.parameter.type",
                                AnnotationTypeInfos.AURA_ENABLED,
                                TestVfTypeInfos.APEX_PAGE)
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String getM(String s) { return 'ab'; } }",
                        getLabel("non.static.aura.method.cannot.have.params")
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String m() { return 'ab'; } }",
                        getLabel("non.static.aura.method.must.begin.with.get")
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String m; @AuraEnabled public String getM() { return 'ab'; } }",
                        getLabel("aura.duplicate.method.field", "M")
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String getM() { return 'ab'; } @AuraEnabled public String m; }",
                        getLabel("aura.duplicate.method.field", "M")
                }
        };
    }

    /**
     * The two aura.duplicate.method.field rows declare field m and getter getM in opposite orders
     * and both expect the name M, so the clash check must not depend on member order.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // These rows show the other side of each rule. A static method may take a parameter and
        // have a name without get, and inner class, Map and List return types pass. A field m
        // without the annotation does not clash with an annotated getM.
        return new Object[][] {
                new Object[] {
                        "public class Foo { @AuraEnabled public String foo; }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String getStr() { return 'ab'; } }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public Integer getStr() { return 0; } }",
                },
                new Object[] {
                        "public class Foo { class Bar{} @AuraEnabled public Bar getBar() { return new Bar(); } }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public Map<String,Account> getMap() { return new Map<String,Account>(); } }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public List<Double> getDouble() { return new List<Double>(); } }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public static String method(Double d) { return 'ab'; } }",
                },
                new Object[] {
                        "public class Foo { @AuraEnabled public String getM() { return 'ab'; } }",
                },
                new Object[] {
                        "public class Foo { String m; @AuraEnabled public String getM() { return 'ab'; } }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
