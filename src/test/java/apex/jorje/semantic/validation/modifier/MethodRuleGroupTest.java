/*
 * Exercises modifier and annotation rules on methods and constructors. A fresh tester is made
 * before each test method, and each test sets the parser type itself before asserting, because
 * setUp does not. Two groups also pin the version. Cases cover a global method in a non-global
 * class, and global methods exposing non-global or deprecated types. They also cover modifiers on
 * constructors, static in an inner class, modifiers that conflict or are redundant, and modifiers
 * barred in anonymous code. Some expected messages nest one label inside another, as with the
 * defining-type requirement for global.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodRuleGroupTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        // Only creates the tester; parser type and version are left to each test.
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Constructors are written as foo(){} with no return type, so they are reported under
        // Element.CONSTRUCTOR. A global method in a global class must use global types, and it
        // must be deprecated if those types are deprecated. final on a method gives the
        // already-by-default message, not the not-allowed one. Two access modifiers together, as
        // in public private or global public, give the single-scope message.
        return new Object[][]{
                {
                        "public class Foo{ global void m(){} }",
                        I18nSupport.getLabel("modifier.requires", I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.GLOBAL), Element.METHOD, ModifierTypeInfos.GLOBAL)
                },
                {
                        "global class Foo{ class Bar{} global Bar m(){ return new Bar(); } }",
                        I18nSupport.getLabel("method.does.not.support.return.type", ModifierTypeInfos.GLOBAL, "Foo.Bar")
                },
                {
                        "global class Foo{ class Bar{} global void m(Bar b){} }",
                        I18nSupport.getLabel("method.does.not.support.parameter.type", ModifierTypeInfos.GLOBAL, "Foo.Bar")
                },
                {
                        "global class Foo{ @deprecated global class Bar{} global Bar m(){ return new Bar(); } }",
                        I18nSupport.getLabel("global.deprecate.if.return.deprecated", "Foo.Bar")
                },
                {
                        "global class Foo{ @deprecated global class Bar{} global void m(Bar b){} }",
                        I18nSupport.getLabel("global.deprecate.if.parameter.deprecated", "Foo.Bar")
                },
                {
                        "public class Foo{ virtual foo(){} }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.VIRTUAL, Element.CONSTRUCTOR)
                },
                {
                        "public class Foo{ override foo(){} }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.OVERRIDE, Element.CONSTRUCTOR)
                },
                {
                        "public class Foo{ static foo(){} }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.STATIC, Element.CONSTRUCTOR)
                },
                {
                        "public class Foo{ public void m1(){} class Bar{ static void m() {} } }",
                        I18nSupport.getLabel("modifier.not.in.top.level.type", ModifierTypeInfos.STATIC, Element.METHOD)
                },
                {
                        "public class Bar{ static override String toString(){ return ''; }  }",
                        I18nSupport.getLabel("modifier.cannot.be", ModifierTypeInfos.STATIC, Element.METHOD, ModifierTypeInfos.OVERRIDE)
                },
                {
                        "public class Bar{ final void m(){}  }",
                        I18nSupport.getLabel("modifier.is.by.default", Element.METHOD, ModifierTypeInfos.FINAL)
                },
                {
                        "public class Bar{ transient void m(){}  }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.TRANSIENT, Element.METHOD)
                },
                {
                        "public class Bar{ with sharing void m(){}  }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.WITH_SHARING, Element.METHOD)
                },
                {
                        "public class Bar{ without sharing void m(){}  }",
                        I18nSupport.getLabel("modifier.is.not.allowed", ModifierTypeInfos.WITHOUT_SHARING, Element.METHOD)
                },
                {
                        "public class Foo{ public private void method(){} }",
                        I18nSupport.getLabel("declarations.single.scope")
                },
                {
                        "global class Foo{ global public void method(){} }",
                        I18nSupport.getLabel("declarations.single.scope")
                }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // Needed here because setUp leaves the parser type unset.
        this.tester.setParserType(ParserWrapper.Type.NAMED);
        this.tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Constructors pass with no modifier, or with global, private or public. The last two rows
        // mirror the deprecated-type failures but also mark the method @deprecated, which clears
        // the error.
        return new Object[][]{
                {"public class Foo{ foo(){} }"},
                {"global class Foo{ foo(){} }"},
                {"global class Foo{ global foo(){} }"},
                {"public class Foo{ private foo(){} }"},
                {"public class Foo{ public foo(){} }"},
                {"global class Foo{ @deprecated global class Bar{} @deprecated global Bar m(){ return new Bar(); } }"},
                {"global class Foo{ @deprecated global class Bar{} @deprecated global void m(Bar b){} }"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.tester.setParserType(ParserWrapper.Type.NAMED);
        this.tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidVersionData() {
        // At Version.MIN, testMethod on a method of an inner class is reported as not allowed
        // outside a top-level type.
        return new Object[][]{
                {
                        "public class Foo{ public class MyTest { testMethod void test1(){} } }",
                        I18nSupport.getLabel("modifier.not.in.top.level.type", ModifierTypeInfos.TEST_METHOD, Element.METHOD)
                }
        };
    }

    @Test(dataProvider = "invalidVersionData")
    public void testInvalidVersionData(String code, String expectedError) {
        // The version is set before asserting, so the check runs at the lowest version.
        this.tester.setVersion(Version.MIN);
        this.tester.setParserType(ParserWrapper.Type.NAMED);
        this.tester.assertFailure(code, expectedError);
    }


    @DataProvider
    Object[][] invalidAnonymousData() {
        // Anonymous code has no enclosing class, so each source is a bare method. Both protected
        // and virtual are reported as illegal for the ANONYMOUS unit type.
        return new Object[][]{
                {
                        "protected void m(){}",
                        I18nSupport.getLabel("modifier.illegal.defining.type", ModifierTypeInfos.PROTECTED, UnitType.ANONYMOUS)
                },
                {
                        "virtual void m(){}",
                        I18nSupport.getLabel("modifier.illegal.defining.type", ModifierTypeInfos.VIRTUAL, UnitType.ANONYMOUS)
                }
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        // The ANONYMOUS parser accepts code with no class wrapper, unlike the named parser used
        // elsewhere here.
        this.tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        this.tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validVersionTestData() {
        // Counterpart to invalidVersionData: static testMethod on a method of the top-level class
        // passes at Version.MIN.
        return new Object[][]{
                {"public class foo { static testMethod void testFoo() {} }"}
        };
    }

    @Test(dataProvider = "validVersionTestData")
    public void testValidVersionTestMethod(String code) {
        this.tester.setVersion(Version.MIN);
        this.tester.setParserType(ParserWrapper.Type.NAMED);
        this.tester.assertSuccess(code);
    }
}
