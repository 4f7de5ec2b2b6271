/*
 * Checks validation of `new` expressions for classes, built-in types, SObjects and Visualforce
 * components, covering constructor lookup, non-constructable types, abstract classes and
 * visibility. Invalid rows run as statement snippets with the tester's defaults. Valid rows are
 * whole class declarations, run with the NAMED parser and setTrusted(true).
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewObjectExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // The unknown.constructor label takes the parameter list of a signature built for "<init>"
    // with one Integer parameter, which matches the call Foo(10) on a Foo that declares no
    // constructor. Exception and String give type.not.constructable, AggregateResult gives
    // sobject.not.constructable, and Account with a positional argument gives
    // invalid.normal.constructor.
    return new Object[][] {
        {
            "class Foo{} Foo f = new Foo(10);", getLabel("unknown.constructor", "Foo",
                SignatureFactory.create("<init>", TypeInfos.VOID, new TypeInfo[] {TypeInfos.INTEGER})
                    .getSignatureParameters())
        },
        {"Exception e = new Exception();", getLabel("type.not.constructable", TypeInfos.EXCEPTION)},
        {"String str = new String();", getLabel("type.not.constructable", TypeInfos.STRING)},
        {
            "class Foo{} Foo f = new Foo(foo);",
            getLabel("variable.does.not.exist", "foo")
        },
        {"new Foo();", getLabel("invalid.unresolved.type", "Foo")},
        {"new AggregateResult();", getLabel("sobject.not.constructable", InternalTypeInfos.SOBJECT_AGGREGATE_RESULT)},

        {"new Account('foo');", getLabel("invalid.normal.constructor", "Account")},
        {"abstract class Foo {} new Foo();", getLabel("invalid.new.abstract", "Foo")},

    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    return new Object[][] {
        {"public class Bar { class Foo{ public Foo(){} } Foo f = new Foo(); }"},
        {"public class Bar { class Foo{ public Foo(Integer i, String str){} } Foo f = new Foo(10, 'abc'); }"},
        {"public class Foo{ public void Bar(){ new java:java.lang.Double(0); } }"},
        {"public class Foo{ public void Bar(){ new Component.Apex.Page(); new Component.Apex.Page(name = 'foo'); } }"},

        {"public class Foo{ public void Bar(){ new Account(); new Account(name = 'foo'); } }"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    // Each row is a complete class, so the NAMED parser type is set. setTrusted(true) is also
    // applied to every row, including the java:java.lang.Double construction.
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.setTrusted(true);
    tester.assertSuccess(code);
  }

  @Test
  public void testInaccessibleType() {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // Bar constructs the private nested class Foo.InnerFoo directly, which is expected to raise
    // type.not.visible.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private class InnerFoo { } }",
            "public class Bar { { new Foo.InnerFoo(); } }"),
        ImmutableList.of(getLabel("type.not.visible", "Foo.InnerFoo")));
  }

  @Test
  public void testInvalidVFComponentConstructor() {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // A Visualforce component given a positional argument gets the same invalid.normal.constructor
    // label as an SObject, naming the full type Component.Apex.Page.
    tester.assertFailure(
        ImmutableList.of(
            "public class Foo { private void Bar() { new Component.Apex.Page('foo'); } }"),
        ImmutableList.of(getLabel("invalid.normal.constructor", "Component.Apex.Page")));
  }
}
