/*
 * Checks how the Apex validator handles prefix operators and casts: unary +, -, !, ~, ++ and --,
 * and casts between built-in, SObject, collection, inner and interface types. Bare-statement rows
 * run with the tester's default parser type. Whole class declarations first switch the tester to
 * ParserWrapper.Type.NAMED, and the two-class tests pass a list of sources so that one class can
 * refer to another. Expected errors are built from I18nSupport labels, with the offending type or
 * operator as the argument.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PrefixExpressionTest {

    /**
     * A fresh instance comes from setUp before each test. Parser-type changes made by one test
     * therefore never reach the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
    		// Bitwise negation of Double is rejected, yet ~ on Long and Integer appears in the
    		// valid rows, so ~ accepts only integral types. Casts fail between Boolean and Long
    		// and between String and Double. An unknown cast target reports
    		// invalid.unresolved.type naming the written identifier.
    		return new Object[][]{
                {"Boolean b = !'ab';", I18nSupport.getLabel("invalid.boolean.prefix.operand", new Object[]{"!"})},
                {"Boolean b = !null;", I18nSupport.getLabel("invalid.boolean.prefix.operand", new Object[]{"!"})},
                {"Integer i= -'abc';", I18nSupport.getLabel("invalid.negate.prefix.operand")},
                {"Long l = ~'ab';", I18nSupport.getLabel("invalid.type.bitwise.negate", new Object[]{TypeInfos.STRING})},
                {"Double d = ~2.0d;", I18nSupport.getLabel("invalid.type.bitwise.negate", new Object[]{TypeInfos.DOUBLE})},
                {"String s; ++s;", I18nSupport.getLabel("invalid.numeric.prefix.increment", new Object[]{TypeInfos.STRING})},
                {"Boolean b; --b;", I18nSupport.getLabel("invalid.numeric.prefix.decrement", new Object[]{TypeInfos.BOOLEAN})},
                {"Long l = (Long) true;", I18nSupport.getLabel("incompatible.cast.types", new Object[]{TypeInfos.BOOLEAN, TypeInfos.LONG})},
                {"Double d = (Double) '3.14159';", I18nSupport.getLabel("incompatible.cast.types", new Object[]{TypeInfos.STRING, TypeInfos.DOUBLE})},
                {"String s = (foo) 'bar';", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})},
                {"++foo;", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
            };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidClassData() {
    		// The source is a full class declaration with a leading space, and the error names the
    		// Visualforce page type taken from TestVfTypeInfos.
    		return new Object[][]{
                {" public class Foo { Component.Apex.Page p; Object o = (Object) p; }", I18nSupport.getLabel("invalid.cast.type", new Object[]{TestVfTypeInfos.APEX_PAGE})},
            };
    }

    @Test(dataProvider = "invalidClassData")
    public void testInvalidCastInClass(String code, String expectedError) {
        // Must come before assertFailure, because the snippet declares a class rather than bare
        // statements.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
    		// Unary + is accepted even on Account and String. Numeric casts run in every direction
    		// among Integer, Long, Decimal and Double. Id and String cast both ways, as do Date
    		// and DateTime. A List<Account> can be cast to Account.
    		return new Object[][]{
                {"Integer i = +5;"},
                {"Account a; a = +a;"},
                {"String s = +'foo';"},
                {"Integer i = -(1 + 2);"},
                {"Long i = -(22L + 1);"},
                {"Double d = -(1.9d + 2);"},
                {"Decimal d = -(3.14);"},
                {"Boolean b = !false;"},
                {"Integer i = + (-1);"},
                {"Long l = ~10L;"},
                {"Integer i = ~10;"},
                {"Decimal d; Integer i = (Integer) d;"},
                {"Long l; Integer i = (Integer) l;"},
                {"Double d; Integer i = (Integer) d;"},
                {"Decimal d; Long l = (Long) d;"},
                {"Integer i; Long l = (Long) i;"},
                {"Double d; Long l = (Long) d;"},
                {"Long l; Decimal d = (Decimal) l;"},
                {"Double d = 22.654654657d; Decimal d1 = (Decimal) d;"},
                {"Integer i; Decimal d = (Decimal) i;"},
                {"Decimal dl; Double d = (Double) dl;"},
                {"Integer i; Double d = (Double) i;"},
                {"Long l; Double d = (Double) l;"},
                {"Id id; String i = (String) id;"},
                {"String sid; Id id = (Id) sid;"},
                {"Date d; DateTime dt = (DateTime) d;"},
                {"DateTime dt; Date d = (Date) dt;"},
                {"Id id; String s = (String) id;"},
                {"String s; Id id = (Id) s;"},
                {"List<Account> aList; Account a = (Account) aList;"},
                {"Integer i; ++i;"},
                {"Integer i; --i;"},
                {"Double d; ++d;"},
                {"Double d; --d;"},
                {"Decimal d; ++d;"},
                {"Decimal d; --d;"},
                {"Long l; ++l;"},
                {"Long l; --l;"},
            };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testInaccessibleCastPrefixExpression() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Bar, a separate unit, casts to the private inner class Foo.InnerFoo. The expected errors
        // are given as a list, matching the list of sources.
        tester.assertFailure(ImmutableList.of("public class Foo { private class InnerFoo { } }",
                                              "public class Bar { { Object o; Object p = (Foo.InnerFoo)o; } }"),
                             ImmutableList.of(I18nSupport.getLabel("type.not.visible", new Object[]{"Foo.InnerFoo"})));
    }

    @Test
    public void testUnassignableInterfaceCast() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Casts from a class to an unrelated interface, back again, and between two unrelated
        // interfaces are all expected to validate without error.
        tester.assertSuccess("public class C1 { }",
                             "public interface I1 { }",
                             "public interface I2 { }",
                             "public class Foo {" +
                             "void Method1() {" +
                             "   C1 c1; " +
                             "   I1 i1; " +
                             "   I2 i2;" +
                             "   i1 = (i1) c1; " +
                             "   c1 = (c1) i1; " +
                             "   i2 = (i2) i1;" +
                             "}" +
                             " }");
    }
}
