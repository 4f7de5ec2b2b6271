/*
 * Checks validation of `new Set<T>(...)`, covering the type-argument count, initializer types and
 * name resolution. Each invalid row expects one label. A separate test checks visibility across
 * two classes.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewSetInitExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // The initializer must be a List or Set whose element type is T, and Integer elements are not
    // accepted for String. For a null argument the label's type slot is null. Set takes one type
    // argument, so Set<String, String> gives (Set, 1, 2).
    return new Object[][] {
        {"new Set<String>(null);", getLabel("invalid.set.initializer", null, "String")},
        {"new Set<String, String>(1);",
         getLabel("invalid.parameterized.type.count", "Set", 1, 2)},
        {"new Set<String>(new List<Integer>());",
         getLabel("invalid.set.initializer", "List<Integer>", "String")},
        {"new Set<String>(new Set<Integer>());",
         getLabel("invalid.set.initializer", "Set<Integer>", "String")},
        {"new Set<String>(foo);", getLabel("variable.does.not.exist", "foo")},
        {"new Set<foo>();", getLabel("invalid.unresolved.type", "foo")},
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    // A list built with a size argument is a valid initializer, and so is a set with the same
    // element type.
    return new Object[][] {
        {"new Set<String>();"},
        {"new Set<String>(new List<String>(1));"},
        {"new Set<String>(new Set<String>());"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValidData(String code) {
    tester.assertSuccess(code);
  }

  @Test
  public void testInaccessibleType() {
    // The NAMED parser handles the two full class declarations. Foo.InnerFoo is private to Foo, so
    // it is not visible from Bar.
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Set<Foo.InnerFoo>(); } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }
}
