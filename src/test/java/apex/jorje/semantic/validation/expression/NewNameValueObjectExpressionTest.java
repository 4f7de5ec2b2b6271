/*
 * Checks validation of name=value construction for SObjects such as Account and for Visualforce
 * components. It covers unknown fields, repeated fields, unresolved variables on the right-hand
 * side and value types that do not fit the field. Each invalid row expects one label.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class NewNameValueObjectExpressionTest {
  private ValidationTester tester;

  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // Field names match regardless of case: name and Name count as the same field, and the label
    // carries the second spelling. A right-hand name is looked up as a variable, not as a field of
    // the object being built, so billingCity = name fails. The Integer literal assigned to the
    // String field name gives illegal.assignment(Integer, String).
    return new Object[][] {
        {"new Account(nickName = '007');",
            getLabel("field.does.not.exist", "nickName", TestSObjectTypeInfos.ACCOUNT)},
        {"new Account(name = 'James Bond', Name = '007');",
            getLabel("duplicate.field.init", "Name")},
        {"new Account(name = 'James Bond', billingCity = name);",
            getLabel("variable.does.not.exist", "name")},
        {"new Component.apex.InputField(name = 'a');",
            getLabel("field.does.not.exist", "name", TestVfTypeInfos.INPUT_FIELD)},
        {"new Component.apex.InputField(id = 'a', id='a');",
            getLabel("duplicate.field.init", "id")},
        {"new Component.apex.InputField(id = firstName);",
            getLabel("variable.does.not.exist", "firstName")},
        {"new Account(name = 007);", getLabel("illegal.assignment", "Integer", "String")},
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] validData() {
    // null is accepted as a field value. The component's id field takes either a String or an
    // Integer variable.
    return new Object[][] {
        {"new Account();"},
        {"new Account(name = 'John Doe');"},
        {"new Account(name = null);"},
        {"string firstName = 'John'; string lastName = 'Doe'; Account a = new Account(name = firstName + lastName);"},          
        {"String firstName; new Component.apex.InputField(id = firstName);"},
        {"Integer idInt; new Component.apex.InputField(id = idInt);"},
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.assertSuccess(code);
  }
}
