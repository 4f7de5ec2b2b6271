/*
 * Checks parameter declarations through the tester inherited from ValidationTest: unresolved and
 * void parameter types must fail, while one class may take a @TestVisible private inner class of
 * another class as a parameter type.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ParameterTest extends ValidationTest {
  @DataProvider
  Object[][] invalidData() {
    return new Object[][] {
      {
        "public class Foo { void m(NonExistentType t) { } }",
        I18nSupport.getLabel("invalid.unresolved.type", "NonExistentType")
      },
      {"public class Foo { void m(void t) { } }", I18nSupport.getLabel("invalid.void.parameter")}
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expected) {
    tester.assertFailure(code, expected);
  }

  @DataProvider
  Object[][] validData() {
    // Both sources go to the tester together as one list, so the @isTest class can refer to
    // OuterClass.InnerClass.
    return new Object[][] {
      {
        ImmutableList.of(
            "public class OuterClass { @TestVisible private class InnerClass { } }",
            "@isTest public class Test { public void foo(OuterClass.InnerClass ic) { } }")
      }
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(List<String> code) {
    tester.assertSuccess(code);
  }

  @DataProvider
  Object[][] validVersionData() {
    // The same void-parameter source fails in invalidData, so it is the setVersion call with V160
    // in testValidVersion that makes this row pass.
    return new Object[][] {{ImmutableList.of("public class Foo { void m(void t) { } }"), Version.V160}};
  }

  @Test(dataProvider = "validVersionData")
  public void testValidVersion(List<String> code, Version version) {
    tester.setVersion(version);
    tester.assertSuccess(code);
  }
}
