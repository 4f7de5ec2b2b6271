/*
 * Checks property declarations and assignments through the inherited tester: name clashes,
 * accessor modifiers, reserved names and void types, plus which assignments to getter-only or
 * restricted-setter properties are allowed. Several cases pin a version with setVersion before
 * asserting, and the same source can pass at one version and fail at another, so each versioned
 * row carries its version alongside its sources and expected errors.
 */
package apex.jorje.semantic.validation.member;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PropertyTest extends ValidationTest {
  @DataProvider
  Object[][] invalidData() {
    // The accessor rows expect the property's own access to be reported as private when no
    // modifier is written, and the void row fails here with no version set but passes in
    // testValidVoid at V186.
    return new Object[][] {
      {"public class Foo {  Integer i; Integer i { get; } }", I18nSupport.getLabel("duplicate.field", "i")},
      {
        "public class Foo { integer prop { global get; } }",
        I18nSupport.getLabel("illegal.accessor.on.property", "global", "private")
      },
      {
        "public class Foo { integer prop { global set; } }",
        I18nSupport.getLabel("illegal.accessor.on.property", "global", "private")
      },
      {
        "public class Foo { Integer double { get; } }",
        I18nSupport.getLabel("invalid.reserved.name.identifier", "double")
      },
      {"public class Foo { void foo { get; set; } }", I18nSupport.getLabel("invalid.void.property")}
    };
  }

  @Test(dataProvider = "invalidData")
  public void testInvalid(String code, String expectedError) {
    tester.setParserType(ParserWrapper.Type.NAMED);
    tester.assertFailure(code, expectedError);
  }

  @DataProvider
  Object[][] invalidSetterOnDefaultPropertyV154Data() {
    // The first row is the source that testValidSetterOnDefaultPropertyV154 accepts at V154, but
    // at V156 the write to the getter-only i in the initializer fails; the second row fails at
    // V154 because Bar writes a field of Foo declared with no modifier.
    return new Object[][] {
      {
        new String[] {"public class Foo { integer i {get;} { i = 5; } }"},
        new String[] {I18nSupport.getLabel("variable.not.visible", "Foo.i")},
        Version.V156
      },
      {
        new String[] {
          "public class Foo { integer i; }", "public class Bar { { Foo foo = new Foo(); foo.i = 5; } }"
        },
        new String[] {I18nSupport.getLabel("variable.not.visible", "Foo.i")},
        Version.V154
      }
    };
  }

  @Test
  public void testValidSetterOnDefaultPropertyV154() {
    tester.setVersion(Version.V154);
    tester.assertSuccess("public class Foo { integer i {get;} { i = 5; } }");
  }

  @Test(dataProvider = "invalidSetterOnDefaultPropertyV154Data")
  public void testInvalidSetterOnDefaultPropertyV154(String[] sources, String[] errors, Version version) {
    tester.setVersion(version);
    tester.assertFailure(sources, errors);
  }

  @DataProvider
  Object[][] validPrivateSetterOnPublicPropertyData() {
    // Every row has Bar assign Foo.p, and each is expected to pass even where p has no setter or
    // only a private or protected one; the last row has a setter and no getter.
    return new Object[][] {
      {
        new String[] {
          "public class Foo { public static Integer p { get; }} ", "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "public class Foo { public static Integer p { get; private set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "public class Foo { public static Integer p { get; protected set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "global class Foo { global static Integer p { get; }} ", "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "global class Foo { global static Integer p { get; private set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "global class Foo { global static Integer p { get; protected set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        }
      },
      {
        new String[] {
          "public class Foo { public static Integer p { set; }} ", "public class Bar { { Foo.p = 1; }} "
        }
      },
    };
  }

  @Test(dataProvider = "validPrivateSetterOnPublicPropertyData")
  public void testValidPrivateSetterOnPublicProperty(String[] sources) {
    tester.assertSuccess(sources);
  }

  @DataProvider
  Object[][] invalidPrivateSetterOnPublicPropertyData() {
    // Unlike the rows in validPrivateSetterOnPublicPropertyData, these also restrict the getter,
    // and then the same write from Bar is reported as Foo.p not being visible.
    return new Object[][] {
      {
        new String[] {
          "public class Foo { public static Integer p { private get; private set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        },
        I18nSupport.getLabel("variable.not.visible", "Foo.p")
      },
      {
        new String[] {
          "public class Foo { public static Integer p { protected get; private set; }} ",
          "public class Bar { { Foo.p = 1; }} "
        },
        I18nSupport.getLabel("variable.not.visible", "Foo.p")
      }
    };
  }

  @Test(dataProvider = "invalidPrivateSetterOnPublicPropertyData")
  public void testInvalidPrivateSetterOnPublicProperty(String[] source, String error) {
    tester.assertFailure(source, error);
  }

  @DataProvider
  Object[][] validTriggerPropertyData() {
    // Inside a trigger, properties with public accessors, with explicit accessor bodies or with
    // auto-implemented ones are all expected to pass.
    return new Object[][] {
      {"trigger FooTrigger on Account (before insert) { public Integer i {get {return i;} public set {i = value;}}}"},
      {"trigger FooTrigger on Account (before insert) { public Integer i {get; set;}} "},
      {"trigger FooTrigger on Account (before insert) { public Integer i {public get; public set;}} "}
    };
  }

  @Test(dataProvider = "validTriggerPropertyData")
  public void testValidTriggerPropertyData(String sources) {
    tester.assertSuccess(sources);
  }

  @Test
  public void testValidVoid() {
    // At V186 a void property is accepted both with explicit accessors and auto-implemented, and
    // assigning value inside set passes.
    tester.setVersion(Version.V186);
    tester.assertSuccess("public class Foo { void i {get { } set { i = value; } } }");
    tester.assertSuccess("public class Foo { void i {get; set;} }");
  }

  @Test
  public void testInvalidVoidAssignments() {
    // Assigning the literal 5, whether in the setter or in an instance initializer, is rejected,
    // and the label gets TypeInfos.INTEGER then TypeInfos.VOID.
    tester.setVersion(Version.V186);
    tester.assertFailure(
        "public class Foo { void i {get { } set { i = 5; } } }",
        I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.VOID));
    tester.assertFailure(
        "public class Foo { void i {get { } set { i = value; } } { i = 5; } }",
        I18nSupport.getLabel("illegal.assignment", TypeInfos.INTEGER, TypeInfos.VOID));
  }
}
