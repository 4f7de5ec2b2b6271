/*
 * Tests modifier rules for classes, interfaces and enums. These cover the access a nested type may
 * have relative to its enclosing class, the single-scope rule, the requirement that top-level
 * types be public or global, and modifiers reported as implied by default. A separate provider
 * reruns class declarations under the ANONYMOUS parser type, where the expected results differ
 * from the default cases. The tester field comes from ValidationTest.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class ClassRuleGroupTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // Nested global types inside a public class fail with enclosing.type.for nested inside
        // modifier.requires. A class, interface or enum declared with no access modifier expects
        // toplevel.must.be.public.or.global. final on a class, and abstract together with virtual,
        // are reported as modifier.is.by.default.
        return new Object[][] {
                new Object[] {
                        "public class Foo{ global class Bar{} }",
                        getLabel("modifier.requires",
                                getLabel("enclosing.type.for", ModifierTypeInfos.GLOBAL, Element.CLASS),
                                Element.CLASS,
                                ModifierTypeInfos.GLOBAL)
                },
                new Object[] {
                        "public class Foo{ global interface Bar{} }",
                        getLabel("modifier.requires",
                                getLabel("enclosing.type.for", ModifierTypeInfos.GLOBAL, Element.INTERFACE),
                                Element.CLASS,
                                ModifierTypeInfos.GLOBAL)
                },
                new Object[] {
                        "public class Foo{ global enum Bar{} }",
                        getLabel("modifier.requires",
                                getLabel("enclosing.type.for", ModifierTypeInfos.GLOBAL, Element.ENUM),
                                Element.CLASS,
                                ModifierTypeInfos.GLOBAL)
                },
                new Object[] {
                        "public private class Foo{ public void method(){} }",
                        getLabel("declarations.single.scope")
                },
                new Object[] {
                        "class Foo { }",
                        getLabel("toplevel.must.be.public.or.global")
                },
                new Object[] {
                        "interface Foo { }",
                        getLabel("toplevel.must.be.public.or.global")
                },
                new Object[] {
                        "enum Foo { }",
                        getLabel("toplevel.must.be.public.or.global")
                },
                new Object[] {
                        "public final class Foo{ Integer num; }",
                        getLabel("modifier.is.by.default", Element.CLASS, ModifierTypeInfos.FINAL)
                },
                new Object[] {
                        "public abstract virtual class Foo{ }",
                        getLabel("modifier.is.by.default", ModifierTypeInfos.ABSTRACT, ModifierTypeInfos.VIRTUAL)
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // This is the only accepted case: a global class may declare a global field.
        return new Object[][] {
                new Object[] {
                        "global class Foo{ global Integer num; }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // Under ANONYMOUS parsing, global class foo{} gets the enclosing-type error even though
        // validData accepts a global class under the default parser type. virtual on a class is
        // reported as implied by default for UnitType.CLASS.
        return new Object[][] {

                new Object[] {
                        "public virtual class Foo{}",
                        getLabel("modifier.is.by.default", UnitType.CLASS, ModifierTypeInfos.VIRTUAL)
                },
                new Object[] {
                        "global class foo{}",
                        getLabel("modifier.requires",
                                getLabel("enclosing.type.for", ModifierTypeInfos.GLOBAL, Element.CLASS),
                                Element.CLASS,
                                ModifierTypeInfos.GLOBAL)
                }
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        // This must come before assertFailure so the snippet is parsed as ANONYMOUS rather than
        // with the tester's current type.
        tester.setParserType( ParserWrapper.Type.ANONYMOUS );
        tester.assertFailure(code, expectedError);
    }
}
