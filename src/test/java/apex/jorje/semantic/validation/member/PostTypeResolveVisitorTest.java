/*
 * Checks how classes satisfy the interfaces they implement: missing, non-visible and deprecated
 * implementations must produce their labeled errors, while inherited or abstract cases pass.
 * Single-source rows go straight to the tester, multi-source rows use the named parser, and
 * namespace rows build a multimap from namespace to sources so that a class in one namespace
 * implements an interface declared in another.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PostTypeResolveVisitorTest {
  private ValidationTester tester;

  /**
   * Runs before each test, giving every row a new tester so the parser type set in some tests does
   * not leak into the others.
   */
  @BeforeMethod
  public void setUp() throws Exception {
    tester = new ValidationTester();
  }

  @DataProvider
  Object[][] invalidData() {
    // In the second row BarOne declares integer foo() instead of String foo(), and the label still
    // reports the interface's String signature as missing; in the third, a private foo() is
    // reported as not visible rather than missing.
    return new Object[][] {
      {
        "interface Foo { void foo(); } class BarOne implements Foo { }",
        I18nSupport.getLabel("interface.implementation.missing.method", "BarOne", "void Foo.foo()")
      },
      {
        "interface Foo { String foo(); } class BarOne implements Foo { integer foo(); }",
        I18nSupport.getLabel(
            "interface.implementation.missing.method", "BarOne", "String Foo.foo()")
      },
      {
        "interface Foo { void foo(); } class BarOne implements Foo { private void foo() {} }",
        I18nSupport.getLabel(
            "interface.implementation.method.not.visible", "BarOne", "void Foo.foo()", "Foo")
      }
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] invalidComplexData() {
    return new Object[][] {
      {
        Arrays.asList(
            "global interface Foo { void foo(); }",
            "global class BarOne implements Foo { @deprecated global void foo() {} }"),
        I18nSupport.getLabel("interface.implementation.method.deprecated", "void Foo.foo()")
      },
    };
  }

  @Test(dataProvider = "invalidComplexData")
  public void testComplexInvalid(List<String> code, String expectedError) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] invalidNamespaceData() {
    return new Object[][] {
      {
        new String[] {
          "global interface I2 extends I1 { void foo(); }", "global interface I1 { void bar(); }"
        },
        "public class BarOne implements NamespaceA.I2 { public void foo() {}}",
        I18nSupport.getLabel(
            "interface.implementation.missing.method",
            "NamespaceB.BarOne",
            "void NamespaceA.I1.bar()")
      },
    };
  }

  @Test(dataProvider = "invalidNamespaceData")
  public void testInvalidNamespaceData(
      String[] sourcesInNamespaceA, String sourcesInNamespaceB, String error) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    // putAll files every interface source under NAMESPACE_A and put adds the single class source
    // under NAMESPACE_B; the expected label names I1.bar(), the method I2 inherits, not foo(),
    // which BarOne does declare.
    tester.assertFailures(
        (Multimap) ImmutableListMultimap.builder()
            .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
            .put(TestConstants.NAMESPACE_B, sourcesInNamespaceB)
            .build(),
        error);
  }

  @DataProvider
  Object[][] validNamespaceData() {
    // Differs from invalidNamespaceData only in declaring I1 public instead of global, and with
    // that change no error is expected even though BarOne still lacks bar().
    return new Object[][] {
      {
        new String[] {
          "global interface I2 extends I1 { void foo(); }", "public interface I1 { void bar(); }"
        },
        "public class BarOne implements NamespaceA.I2 { public void foo() {}}"
      }
    };
  }

  @Test(dataProvider = "validNamespaceData")
  public void testValidNamespaceData(String[] sourcesInNamespaceA, String sourcesInNamespaceB) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertSuccesses(
        (Multimap) ImmutableListMultimap.builder()
            .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
            .put(TestConstants.NAMESPACE_B, sourcesInNamespaceB)
            .build());
  }

  @DataProvider
  Object[][] validData() {
    // BarTwo gets the foo() that Bar needs from BarOne; the three abstract rows show that an
    // abstract class may omit foo() or declare it private or with another return type without
    // error.
    return new Object[][] {
      {
        "interface Foo { void foo(); } interface Bar { void foo(); } "
            + "class BarOne implements Foo { public void foo() {} } class BarTwo extends BarOne implements Bar { }"
      },
      {"interface Foo { void foo(); } abstract class BarOne implements Foo { private void foo() {} } "},
      {"interface Foo { void foo(); } abstract class BarOne implements Foo { } "},
      {"interface Foo { void foo(); } abstract class BarOne implements Foo { Integer foo() { return 1; } } "}
    };
  }

  @Test(dataProvider = "validData")
  public void testValid(String code) {
    tester.assertSuccess(code);
  }
}
