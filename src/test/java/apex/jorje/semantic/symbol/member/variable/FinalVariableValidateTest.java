/*
 * Runs Apex source snippets through the validation tester to check where assigning to a final
 * field or final property is reported as invalid.final.field.assignment. Data providers pair each
 * source with the expected message. Trigger cases switch the tester to the NAMED parser before
 * running, while class cases use the tester's default parser.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class FinalVariableValidateTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    // A new tester for each method keeps the parser type set by the trigger tests from reaching
    // the class tests.
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidTriggerData() {
    // Assigning a final field or final property from a method declared inside the trigger is
    // rejected, and the message names the field "i".
    return new Object[][] {
        {
            "trigger FooTrigger on Account (before insert) { final Integer i; void bar(){ i = 5;}}",
            I18nSupport.getLabel("invalid.final.field.assignment", "i"),
        }, {
        "trigger FooTrigger on Account (before insert) { final Integer i {get; set;} void bar(){ i = 5;}}",
        I18nSupport.getLabel("invalid.final.field.assignment", "i"),
    },
    };
  }

  @Test(dataProvider = "invalidTriggerData")
  public void testInvalidTrigger(String source, String expectedError) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertFailure(source, expectedError);
  }

  @DataProvider
  Object[][] validTriggerData() {
    // An assignment directly in the trigger body is accepted, as are final properties with only
    // get, or with get and set, when nothing assigns to them.
    return new Object[][] {
        {
            "trigger Foo on Account(before insert) { final Integer i; i = 5;}",
        }, {
        "trigger Foo on Account(before insert) { final Integer i {get;} }",
    }, {
        "trigger Foo on Account(before insert) { final Integer i {get; set;} }",
    },
    };
  }

  @Test(dataProvider = "validTriggerData")
  public void testValidTrigger(String source) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertSuccess(source);
  }

  @DataProvider
  Object[][] validClassData() {
    // Accepted assignments: a final local inside a method, a final field or property set from a
    // constructor, and a property assigned inside its own setter.
    return new Object[][] {
        {"void bar() { final Integer i; i = 5;}"},
        {"public class Foo { final Integer i; public Foo() { i = 5;} }"},
        {"final Integer i {get; set {i = 5;}}"},
        {"public class Foo { final Integer i {get; set;} public Foo() { i = 5;} }"},
    };
  }

  @Test(dataProvider = "validClassData")
  public void testValidClass(String source) {
    tester.assertSuccess(source);
  }

  @DataProvider
  Object[][] invalidClassData() {
    // Assigning a final field or property from an ordinary method is rejected with the field name
    // "i".
    return new Object[][] {
        {
            "final Integer i; void bar() { i = 5;}",
            I18nSupport.getLabel("invalid.final.field.assignment", "i"),
        }, {
        "final Integer i {get; set;} void bar() { i = 5;}",
        I18nSupport.getLabel("invalid.final.field.assignment", "i"),
    },
    };
  }

  @Test(dataProvider = "invalidClassData")
  public void testInvalidClass(String source, String expectedError) {
    tester.assertFailure(source, expectedError);
  }
}
