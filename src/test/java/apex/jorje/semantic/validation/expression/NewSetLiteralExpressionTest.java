/*
 * Checks validation of set literals of the form `new Set<T>{...}`, covering element types against
 * T, the type-argument count, unresolved names and types, and cross-class visibility. Each invalid
 * row expects one label, and each valid row is expected to pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewSetLiteralExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // For invalid.set.initial.expression.type the declared type comes first and the element type
    // second, the reverse of the map-literal labels: true in a Set<String> gives (String,
    // Boolean). The Long literal 1L is rejected in a Set<Integer>.
    return new Object[][] {
        {"new Set<String> {true};",
         getLabel("invalid.set.initial.expression.type", TypeInfos.STRING, TypeInfos.BOOLEAN)
        },
        {"new Set<String, String> {};",
         getLabel("invalid.parameterized.type.count", "Set", 1, 2)
        },
        {"new Set<Integer> {1L};",
         getLabel("invalid.set.initial.expression.type", TypeInfos.INTEGER, TypeInfos.LONG)
        },
        {"new Set<String> {foo};",
         getLabel("variable.does.not.exist", "foo")
        },
        {"new Set<foo> {};",
         getLabel("invalid.unresolved.type", "foo")
        },
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    // null is accepted as an element. The Integer literal 1 is accepted in a Set<Long>, while
    // invalidData shows Long refused for an Integer set.
    return new Object[][] {
        {"new Set<String> {'a', 'b'};"},
        {"new Set<String> {'a', null, 'b'};"},
        {"new Set<Integer> {12, 23};"},
        {"new Set<String> {'a', null, 'b'};"},
        {"new Set<Long> {1};"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.assertSuccess(code);
  }

  @Test
  public void testInaccessibleType() {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // The only element is null, so the private element type Foo.InnerFoo is the sole source of the
    // expected error.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Set<Foo.InnerFoo> { null }; } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }
}
