/*
 * Checks validation of list literals in both the `new T[] {...}` and the `new List<T> {...}` form:
 * element types against the list's element type, the type argument count, unresolved and invisible
 * element types, and the version gate on SObject lists. setUp gives each test a fresh
 * ValidationTester, and failures are matched against I18nSupport labels.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewListLiteralExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Each element must be assignable to the element type, and the label gives the element
        // type followed by the offending type. A Boolean fails for String in either form, and a
        // Long fails for Integer, while validData accepts an Integer in a List<Long>, so this
        // conversion works in one direction only. Two type arguments give invalid.list.init here,
        // not the count label that the constructor form uses.
        return new Object[][]{
            {"new String[] {true};",
                    I18nSupport
                            .getLabel("invalid.list.initial.expression.type", TypeInfos.STRING,
                                    TypeInfos.BOOLEAN)},
            {"new List<String> {true};",
                    I18nSupport
                            .getLabel("invalid.list.initial.expression.type", TypeInfos.STRING,
                                    TypeInfos.BOOLEAN)},
            {"new List<Integer> {1L};",
                    I18nSupport
                            .getLabel("invalid.list.initial.expression.type", TypeInfos.INTEGER,
                                    TypeInfos.LONG)},
            {"new List<String, String> {};", I18nSupport.getLabel("invalid.list.init")},
            {"new List<String> {foo};", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"new List<foo> {};", I18nSupport.getLabel("invalid.unresolved.type", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A null element is accepted among Strings.
        return new Object[][]{
            {"new String[] {'a', 'b'};"},
            {"new Integer[] {12, 23};"},
            {"new List<String> {'a', null, 'b'};"},
            {"new List<Long> {1};"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] versionData() {
        return new Object[][]{
            {"new SObject[] {};", I18nSupport.getLabel("invalid.sobject.list")}
        };
    }

    @Test(dataProvider = "versionData")
    public void testVersioning(String code, String expectedError) {
        // Under Version.MIN, even an empty SObject array literal fails with invalid.sobject.list.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInaccessibleType() {
        // With only a null element, the failure comes solely from naming the private Foo.InnerFoo
        // as the type argument.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new List<Foo.InnerFoo> { null }; } }"
        ), ImmutableList.of(
            I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")
        ));
    }

}
