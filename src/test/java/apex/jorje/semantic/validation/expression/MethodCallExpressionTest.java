/*
 * Exercises semantic checks on method calls: addError targets, SObject-only list and map methods,
 * custom setting accessors, static versus instance context, abstract super calls, visibility of
 * signature types, and namespaced custom settings. Tests that do not set a parser type feed
 * snippets with top-level statements, while named tests switch to ParserWrapper.Type.NAMED so that
 * each source can declare full classes. setUp rebuilds the ValidationTester before every test, so
 * version, namespace and access evaluator settings never carry over from one test to the next.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MethodCallExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // addError passes only on a scalar SObject field such as Account.name; a String variable,
        // a field reached from a query result and a custom data type field each fail. deepClone at
        // every arity from zero to three, and getSObjectType, are rejected on List<String> and
        // Map<String, String>, and the label carries the reified type; the SObject-typed valid
        // rows pass. getAll().values() fails on Account, which is not a custom setting, and on a
        // map setting, which the label says only list settings allow.
        return new Object[][]{
            {"String s; s.addError('foo');",
                    I18nSupport.getLabel("method.invalid.add.error.not.sobject.field")},
            {"[SELECT Id FROM Account].name.addError('foo');",
                    I18nSupport.getLabel("method.invalid.add.error.not.sobject.scalar.field")},
            {"SObjectWithCustomDataTypeField__c obj; obj.CustomDataTypeField__c.addError('test');",
                    I18nSupport.getLabel("method.invalid.add.error.not.sobject.scalar.field")},
            {"List<String> s; s.deepClone();",
                    I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST)},
            {"List<String> s; s.deepClone(true);",
                    I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST)},
            {"List<String> s; s.deepClone(true, true);",
                    I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST)},
            {"List<String> s; s.deepClone(true, true, true);",
                    I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST)},
            {"List<String> s; s.getSObjectType();",
                    I18nSupport.getLabel("method.invalid.sobject.list", ReifiedTypeInfos.STRING_LIST)},
            {"Map<String, String> m; m.deepClone();",
                    I18nSupport.getLabel("method.invalid.sobject.map",
                            ReifiedTypeInfos.STRING_TO_STRING_MAP)},
            {"Map<String, String> m; m.getSObjectType();",
                    I18nSupport.getLabel("method.invalid.sobject.map",
                            ReifiedTypeInfos.STRING_TO_STRING_MAP)},

            {"List<Account> aLst = Account.getAll().values();",
                    I18nSupport.getLabel("invalid.custom.settings")},
            {"List<Map_Custom_Setting__c> m = Map_Custom_Setting__c.getAll().values();",
                    I18nSupport.getLabel("method.only.list.custom.settings",
                            "Map_Custom_Setting__c")}
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validAnonymousData() {
        // The first row shows a class inside the snippet calling both the static and the instance
        // top-level method without error.
        return new Object[][]{
            {"static void foo() {} void bar() {} class Foo { { foo(); bar(); } }"},
            {"Account a; a.name.addError('foo');"},
            {"List<SObject> s; s.deepClone();"},
            {"List<SObject> s; s.deepClone(true);"},
            {"List<SObject> s; s.deepClone(true, true);"},
            {"List<SObject> s; s.deepClone(true, true, true);"},
            {"List<SObject> s; s.getSObjectType();"},
            {"Map<String, SObject> m; m.deepClone();"},
            {"Map<String, SObject> m; m.getSObjectType();"},
            {"List<List_Custom_Setting__c> lst = List_Custom_Setting__c.getAll().values();"}
        };
    }

    @Test(dataProvider = "validAnonymousData")
    public void testValidAnonymous(String code) {
        // List_Custom_Setting__c must be made visible to the anon type before the getAll() call in
        // the last row can validate. This call runs before every row, although only that last row
        // uses the setting.
        tester.getAccessEvaluator()
                .addSetupEntityVisibleToType(TestSObjectTypeInfos.LIST_CUSTOM_SETTING, "anon");
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        // Static context may not call an instance method, either unqualified or through the class
        // name, and an instance method may not call a static one through an instance. super.bar()
        // on an abstract bar fails, and an inner class cannot reach the outer class's instance
        // method foo, which is reported as not found in Foo.InnerFoo.
        return new Object[][]{
            {"public class Foo { static void bar() { nonStatic(); } void nonStatic() {} }",
                    I18nSupport.getLabel("invalid.non.static.method.context", "void Foo.nonStatic()")},
            {"public class Foo { static void bar() { Foo.nonStatic(); } void nonStatic() {} }",
                    I18nSupport.getLabel("invalid.non.static.method.context", "void Foo.nonStatic()")},
            {"public class Foo { static void bar() { } void nonStatic() { new Foo().bar(); } }",
                    I18nSupport.getLabel("invalid.static.method.context", "void Foo.bar()")},
            {
                    "public abstract class Foo { abstract void bar(); public class Bar extends Foo {" +
                            " "
                            + "{ super.bar(); } override void bar() {} } }",
                    I18nSupport.getLabel("invalid.abstract.method.call", "void Foo.bar()")
            },
            {
                    "public class Foo { void foo() {} class InnerFoo { { foo(); } } }",
                    I18nSupport.getLabel("invalid.method.not.found", "void foo()", "Foo.InnerFoo")
            }
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validNamedData() {
        // Making the outer foo static is what lets InnerFoo's initializer call it; this is the
        // contrast to the last invalidNamedData row.
        return new Object[][]{
            {
                    "public class Foo { static void foo() {} class InnerFoo { { foo(); } } }"
            }
        };
    }

    @Test(dataProvider = "validNamedData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }

    /**
     * Verifies that a class can not be used as the return type of a method if that type is not
     * visible within the current scope.
     */
    @Test
    public void testInaccessibleMethodReturnType() {
        tester.setParserType(ParserWrapper.Type.NAMED);

        // Verify use of an invisible class as a return type
        tester.assertFailure(ImmutableList.of(
            "public class Foo { private class InnerFoo { } public InnerFoo someMethod() { return " +
                    "null; } }",
            "public class Bar { { Foo f; f.someMethod(); } }"
        ), ImmutableList.of(
                I18nSupport.getLabel("method.return.type.not.visible",
                    "Foo.InnerFoo", "Foo.InnerFoo Foo.someMethod()")
        ));
    }

    /**
     * Verifies that a class can not be used as a parameter type of a method call if that type is
     * not visible within the current scope.
     */
    @Test
    public void testInaccessibleMethodParameterType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Passing null means Bar needs no InnerFoo value. The reported error names the parameter
        // type in the resolved signature.
        tester.assertFailure(ImmutableList.of(
            "public class Foo { private class InnerFoo { } public void someMethod(InnerFoo x) { } }",
            "public class Bar { { Foo f; f.someMethod(null); } }"
        ), ImmutableList.of(
                I18nSupport.getLabel("method.parameter.type.not.visible",
                    "Foo.InnerFoo", "void Foo.someMethod(Foo.InnerFoo)")
        ));
    }

    @Test
    public void testInaccessibleCustomSetting() {
        // With namespace A set, the call to getInstance() on NS_Map_Custom_Setting__c fails with
        // the namespace visibility label instead of resolving.
        tester.setNamespace(TestConstants.NAMESPACE_A);
        tester.assertFailure(
                "public class Foo { void doSomething() { NS_Map_Custom_Setting__c.getInstance(); } }",
                I18nSupport
                        .getLabel("custom.settings.namespace.not.visible", "NS_Map_Custom_Setting__c")
        );
    }

    @Test
    public void testSObjectGetDifferingFields() {
        // Even with private API access on, getDifferingFields with a Contact argument on an
        // Account is not found, and the label quotes the signature built from the call.
        tester.getAccessEvaluator().setHasPrivateApi(true);
        tester.assertFailure("Account a; a.getDifferingFields(new Contact());",
                I18nSupport.getLabel("invalid.method.not.found", "void getDifferingFields(Contact)",
                        "Account"));
    }

    @Test
    public void testVersionedAbstractCall() {
        // The source is the same as the abstract super call row in invalidNamedData, which fails
        // under the tester's default version. With V172 set it validates, so the abstract-call
        // check depends on the version.
        tester.setVersion(Version.V172);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(
                "public abstract class Foo { abstract void bar(); public class Bar extends Foo {" +
                        " "
                        + "{ super.bar(); } override void bar() {} } }");
    }
}
