/*
 * Checks validation of `new List<T>(arg)` constructor expressions: which argument types may
 * initialize the list, the type argument count, unresolved and invisible element types, and the
 * version gate on SObject lists. Failures are matched against I18nSupport labels, and setUp gives
 * each test a fresh ValidationTester.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class NewListInitExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The argument must be an integer size or a collection of the element type. null, a String
        // and a List<Integer> are rejected, and each label quotes the argument type followed by
        // the element type String. Two type arguments give the count label with List, 1 and 2.
        return new Object[][]{
            {"new List<String>(null);",
                    I18nSupport.getLabel("invalid.list.initializer", "null", "String")},
            {"new List<String, String>(1);",
                    I18nSupport.getLabel("invalid.parameterized.type.count", "List", 1, 2)},
            {"new List<String>('foobar');",
                    I18nSupport.getLabel("invalid.list.initializer", "String", "String")},
            {"new List<String>(new List<Integer>(0));",
                    I18nSupport.getLabel("invalid.list.initializer", "List<Integer>", "String")},
            {"new List<String>(foo);", I18nSupport.getLabel("variable.does.not.exist", "foo")},
            {"new List<foo>();", I18nSupport.getLabel("invalid.unresolved.type", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // An Integer size is accepted, and so are a List<String> and a Set<String> whose element
        // type matches.
        return new Object[][]{
            {"new List<String>();"},
            {"new String[1];"},
            {"new List<String>(1);"},
            {"new List<String>(new List<String>(1));"},
            {"new List<String>(new Set<String>());"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] versionData() {
        return new Object[][]{
            {"new List<SObject>();", I18nSupport.getLabel("invalid.sobject.list")}
        };
    }

    @Test(dataProvider = "versionData")
    public void testVersioning(String code, String expectedError) {
        // Under Version.MIN, an empty List<SObject> is rejected with invalid.sobject.list.
        tester.setVersion(Version.MIN);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInaccessibleType() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new List<Foo.InnerFoo>(); } }"
        ), ImmutableList.of(
            I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo")
        ));
    }

}
