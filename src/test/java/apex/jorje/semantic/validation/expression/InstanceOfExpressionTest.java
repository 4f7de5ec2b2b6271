/*
 * Covers validation of instanceof. The cases include ones the checker can prove always true or
 * always false, and right-hand types that are unresolved, not visible or unsupported. They also
 * include legal checks between classes and interfaces. Anonymous snippets run through the default
 * parser, while tests whose sources declare classes first switch the fresh tester to the named
 * parser. The expected labels name the left-hand static type and the tested type, taken from
 * TypeInfos, ReifiedTypeInfos, TestSObjectTypeInfos or TestVfTypeInfos.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InstanceOfExpressionTest {
    private ValidationTester tester;

    /**
     * A fresh tester for each invocation, so the parser type set by the named tests is not
     * inherited by the anonymous ones.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // A List<Account> tested against Account or SObject is always false, while against
        // List<SObject> it is always true. Id against String and Integer against Long are always
        // true, and String against Long is always false. Each label takes the left-hand type and
        // then the tested type.
        return new Object[][] {
            {
                "List<Account> a; Boolean b = [SELECT Id FROM Account] instanceof Account;",
                I18nSupport.getLabel(
                    "invalid.instanceof.always.false",
                    TestSObjectTypeInfos.ACCOUNT_LIST,
                    TestSObjectTypeInfos.ACCOUNT)
            },
            {
                "List<Account> a; Boolean b = a instanceof Account;",
                I18nSupport.getLabel(
                    "invalid.instanceof.always.false",
                    TestSObjectTypeInfos.ACCOUNT_LIST,
                    TestSObjectTypeInfos.ACCOUNT),
            },
            {
                "List<Account> a; Boolean b = a instanceof List<SObject>;",
                I18nSupport.getLabel(
                    "invalid.instanceof.always.true",
                    TestSObjectTypeInfos.ACCOUNT_LIST,
                    ReifiedTypeInfos.SOBJECT_LIST),
            },
            {
                "List<Account> a; Boolean b = a instanceof SObject;",
                I18nSupport.getLabel(
                    "invalid.instanceof.always.false",
                    TestSObjectTypeInfos.ACCOUNT_LIST,
                    TypeInfos.SOBJECT),
            },
            {
                "Id id; Boolean b = id instanceof String;",
                I18nSupport.getLabel("invalid.instanceof.always.true", TypeInfos.ID, TypeInfos.STRING)
            },
            {
                "Integer i; Boolean b = i instanceof Long;",
                I18nSupport.getLabel("invalid.instanceof.always.true", TypeInfos.INTEGER, TypeInfos.LONG)
            },
            {
                "String s; Boolean b = s instanceof Long;",
                I18nSupport.getLabel("invalid.instanceof.always.false", TypeInfos.STRING, TypeInfos.LONG)
            },
            {
                "List<Account> aList; Boolean b = aList instanceof List<SObject>;",
                I18nSupport.getLabel(
                    "invalid.instanceof.always.true",
                    TestSObjectTypeInfos.ACCOUNT_LIST,
                    ReifiedTypeInfos.SOBJECT_LIST)
            },
            {
                "Long l; Boolean b = l instanceof UnresolvedType;",
                I18nSupport.getLabel("invalid.unresolved.type", "UnresolvedType")
            },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        // A Component.Apex.Page operand gets invalid.instanceof.invalid.type, which names only the
        // left-hand type and not the String on the right.
        return new Object[][] {
            {
                "public class Foo { Component.Apex.Page a; Boolean b = a instanceof String; }",
                I18nSupport.getLabel("invalid.instanceof.invalid.type", TestVfTypeInfos.APEX_PAGE)
            },
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalid(String code, String expectedError) {
        // Set before asserting because the snippet is a class declaration rather than anonymous
        // statements.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // These rows run in the narrowing direction of the invalid ones: String to Id, Long to
        // Integer, and List<SObject> to List<Account>. They also include the exact type
        // List<Account>, which passes even though the wider List<SObject> is flagged as always
        // true.
        return new Object[][] {
            {"String s; Boolean b = s instanceof Id;",},
            {"Long l; Boolean b = l instanceof Integer;",},
            {"List<Account> aList; Boolean b = aList instanceof List<Account>;",},
            {"List<SObject> aList; Boolean b = aList instanceof List<SObject>;",},
            {"List<SObject> aList; Boolean b = aList instanceof List<Account>;",},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);

        // This overload takes the sources and the expected labels as lists. The one expected error
        // is the private InnerFoo being referenced from Bar.
        tester.assertFailure(ImmutableList.of(
                                 "public class Foo { private class InnerFoo { } }",
                                 "public class Bar { { Object o; Boolean b = o instanceof Foo.InnerFoo; } }"
                             ),
                             ImmutableList.of(
                                 I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")
                             ));
    }

    @Test
    public void testUnassignableInterfaceValid() {
        tester.setParserType(ParserWrapper.Type.NAMED);

        // Neither C1 nor Foo implements I1 or I2, yet checks from interface to class, class to
        // interface and interface to interface must all pass. The keyword is written instanceOf
        // here and boolean is written in lower case.
        tester.assertSuccess(
            "public class C1 { }",
            "public interface I1 { }",
            "public interface I2 { }",
            "public class Foo " +
            "{" +
            "void Method1() " +
            "{" +
            "   C1 c1; " +
            "   I1 i1; " +
            "   I2 i2; " +
            "  boolean instOf; " +
            "   instOf = i1 instanceOf C1; " +
            "   instOf = c1 instanceOf I1; " +
            "   instOf = i1 instanceOf I2;" +
            "} " +
            "}");
    }
}
