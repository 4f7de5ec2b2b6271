/*
 * Checks validation of map literals of the form `new Map<K, V>{key => value, ...}`: entry types
 * against the declared key and value types, unresolved names and types, a version rule and
 * cross-class visibility. Invalid rows pair a snippet with every label it is expected to raise,
 * and valid rows are expected to pass.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewMapLiteralExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // For invalid.initial.key.type and invalid.initial.value.type the entry's type comes first and
    // the declared type second, so true as a String key gives (Boolean, String). One entry can
    // raise both errors: 17L => 29L in a Map<Integer, Integer> expects one key error and one value
    // error. The last three rows use the constructor form rather than a literal.
    return new Object[][] {
        {"new Map<String, String>{true => 'b'};",
         new String[] {
             getLabel("invalid.initial.key.type", TypeInfos.BOOLEAN, TypeInfos.STRING)
         }
        },
        {"new Map<String, String>{'b' => true};",
         new String[] {
             getLabel("invalid.initial.value.type", TypeInfos.BOOLEAN, TypeInfos.STRING)
         }
        },
        {"new Map<Integer, Integer>{17L => 29L};",
         new String[] {
             getLabel("invalid.initial.key.type", TypeInfos.LONG, TypeInfos.INTEGER),
             getLabel("invalid.initial.value.type", TypeInfos.LONG, TypeInfos.INTEGER)
         }
        },
        {"new Map<String, Integer> {foo => 1};",
         new String[] {
             getLabel("variable.does.not.exist", "foo")
         }
        },
        {"new Map<String, Integer> {'foo' => foo};",
         new String[] {
             getLabel("variable.does.not.exist", "foo")
         }
        },
        {"new Map<String, foo>();",
         new String[] {
             getLabel("invalid.unresolved.type", "foo")
         }
        },
        {"new Map<foo, Integer>();",
         new String[] {
             getLabel("invalid.unresolved.type", "foo")
         }
        },
        {"new Map<foo, bar>();",
         new String[] {
             getLabel("invalid.unresolved.type", "foo"),
             getLabel("invalid.unresolved.type", "bar")
         }
        },
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String[] expectedErrors) {
    tester.assertFailure(code, expectedErrors);
  }

  @DataProvider
  Object[][] validData() {
    // Integer entries are accepted where Long is declared (17 => 29 in Map<Long, Long>), while
    // invalidData shows Long entries rejected where Integer is declared. Integer arithmetic such
    // as 22 + 11 is accepted as a value, and a string literal is accepted as an Id key.
    return new Object[][] {
        {"new Map<String, String>{'a' => 'b', 'c' => 'd'};"},
        {"new Map<String, Integer>{'a' => 22 + 11, 'c' =>  13 + 11};"},
        {"SObject a; new Map<Id, SObject>{'00DZ00000003q' => a};"},
        {"new Map<Long, Long>{17 => 29};"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.assertSuccess(code);
  }

  @DataProvider
  Object[][] versionData() {
    return new Object[][] {
        {"new Map<String,  SObject> {};", getLabel("invalid.sobject.map")},
    };
  }

  @Test(dataProvider = "versionData")
  public void testVersioning(String code, String expectedError) {
    // Even an empty literal with String keys and SObject values is rejected at Version.MIN, so the
    // check rests on the declared types and not on any entry.
    tester.setVersion(Version.MIN);
    tester.assertFailure(code, expectedError);
  }

  @Test
  public void testInaccessibleKeyType() {
    // Two complete classes are compiled together, so the NAMED parser type is set.
    tester.setParserType(ParserWrapper.Type.NAMED);
    // The key entry is null, so the only error expected comes from the private key type
    // Foo.InnerFoo.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Map<Foo.InnerFoo, Integer> { null => 23 }; } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }

  @Test
  public void testInaccessibleValueType() {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // Mirrors the key test, with the private type as the value and null as the value entry.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Map<Integer, Foo.InnerFoo> { 23 => null }; } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }
}
