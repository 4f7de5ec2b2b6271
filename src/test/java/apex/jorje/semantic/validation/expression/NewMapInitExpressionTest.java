/*
 * Checks how the semantic validator handles `new Map<K, V>(...)` constructor expressions. Three
 * TestNG data providers feed Apex snippets to a ValidationTester. invalidData pairs each snippet
 * with the error labels it is expected to raise, validData lists snippets expected to pass, and
 * versionData reruns a case at the minimum version. Two visibility tests compile a pair of
 * classes, where one refers to the other's private inner type. Expected messages are built with
 * getLabel from a key and arguments rather than written as literal text.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewMapInitExpressionTest {
  /**
   * setUp replaces this before every test method, so a version or parser type set in one test does
   * not carry into the next.
   */
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // For invalid.parameterized.type.count the arguments are the type name, the required count and
    // the given count: Map<String> yields (Map, 2, 1) and the three-argument form yields (Map, 2,
    // 3). For invalid.map.initializer they are the initializer's type, then the key type and the
    // value type.
    return new Object[][] {
        {"new Map<String>();",
         new String[] {
             getLabel("invalid.parameterized.type.count", "Map", 2, 1)
         }
        },
        {"new Map<String, Integer, Integer>();",
         new String[] {
             getLabel("invalid.parameterized.type.count", "Map", 2, 3)
         }
        },
        {"new Map<String, Integer>(new List<Integer>());",
         new String[] {
             getLabel("invalid.map.initializer", ReifiedTypeInfos.INTEGER_LIST,
                 TypeInfos.STRING, TypeInfos.INTEGER)
         }
        },
        {"new Map<String, Integer>(17);",
         new String[] {
             getLabel("invalid.map.initializer", TypeInfos.INTEGER, TypeInfos.STRING,
                 TypeInfos.INTEGER)
         }
        },
        {"new Map<String, Account>(new List<Contact>());",
         new String[] {
             getLabel("invalid.map.initializer",
                 GenericTypeInfoFactory.createList(TestSObjectTypeInfos.CONTACT),
                 TypeInfos.STRING,
                 TestSObjectTypeInfos.ACCOUNT)
         }
        },
        {"new Map<Integer, SObject>(new List<SObject>());",
         new String[] {
             getLabel("invalid.map.initializer", ReifiedTypeInfos.SOBJECT_LIST, TypeInfos.INTEGER,
                 TypeInfos.SOBJECT)
         }
        },
        {"new Map<String, Integer>(foo);",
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
    // Each row of invalidData becomes one invocation, and the array holds every label expected, so
    // the foo/bar row expects both unresolved-type errors, not only the first.
    tester.assertFailure(code, expectedErrors);
  }

  @DataProvider
  Object[][] validData() {
    // Read with invalidData, these rows show that a list initializer passes when its element type
    // matches the value type and the key is Id or String. The same List<SObject> with an Integer
    // key is rejected.
    return new Object[][] {
        {"new Map<String, Integer>();"},
        {"new Map<String, Integer>(new Map<String, Integer>());"},
        {"new Map<Id, SObject>(new List<SObject>());"},
        {"new Map<Id, Account>(new List<Account>());"},
        {"new Map<String, SObject>(new List<SObject>());"},
        {"new Map<String, Account>(new List<Account>());"},

    };
  }

  @Test(dataProvider = "validData")
  public void testValidData(String code) {
    tester.assertSuccess(code);
  }

  @DataProvider
  Object[][] versionData() {
    return new Object[][] {
        {"new Map<String,  SObject>();", getLabel("invalid.sobject.map")},
    };
  }

  @Test(dataProvider = "versionData")
  public void testVersioning(String code, String expectedError) {
    // At Version.MIN a Map with String keys and SObject values is rejected with
    // invalid.sobject.map even without an initializer. At the tester's default version,
    // Map<String, SObject> built from a list passes in validData.
    tester.setVersion(Version.MIN);
    tester.assertFailure(code, expectedError);
  }

  @Test
  public void testInaccessibleKeyType() {
    // The snippets here are complete class declarations compiled together, and the NAMED parser
    // type is set for that form of input.
    tester.setParserType(ParserWrapper.Type.NAMED);
    // Foo.InnerFoo is private to Foo, so using it from Bar as the map's value type is expected to
    // raise type.not.visible.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Map<Integer, Foo.InnerFoo>(); } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }

  @Test
  public void testInaccessibleValueType() {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // The same check with the private type in the key position.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { Object o = new Map<Foo.InnerFoo, Integer>(); } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }
}
