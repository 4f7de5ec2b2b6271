/*
 * Checks how a standard method table stores method infos by signature and which errors it returns
 * when a second method with a matching signature is added. Two constant methods share defining
 * type and name and differ only in return type. A new, empty table is created before each test, so
 * no entries carry over between tests.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.semantic.tester.matchers.IsResultWithError.error;
import static apex.jorje.services.I18nSupport.getLabel;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MethodTableTest {

  /**
   * Same name and defining type as the method below, but a different return type, so adding both
   * exercises the return-type clash path.
   */
  private static final MethodInfo FOO_INTEGER_METHOD = StandardMethodInfo.builder()
      .setDefiningType(TypeInfos.INTEGER)
      .setName(FOO_ID)
      .setReturnType(TypeInfos.INTEGER)
      .setGenerated(Generated.USER)
      .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
      .build();

  private static final MethodInfo FOO_STRING_METHOD = StandardMethodInfo.builder()
      .setDefiningType(TypeInfos.INTEGER)
      .setName(FOO_ID)
      .setReturnType(TypeInfos.STRING)
      .setGenerated(Generated.USER)
      .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
      .build();

  private MethodTable methods;

  @BeforeMethod
  public void setUp() {
    MockitoAnnotations.initMocks(this);
    methods = new StandardMethodTable();
  }

  @Test
  public void testAddLookup() {
    // throwIfError turns a failed add into an exception, so a broken setup fails the test instead
    // of going unnoticed.
    methods.addNoDuplicatesAllowed(FOO_INTEGER_METHOD).throwIfError();

    assertThat(methods.get(FOO_INTEGER_METHOD.getSignature()), is(FOO_INTEGER_METHOD));
    // The signature is built from the literal text "FOO_ID" rather than from FOO_ID itself, and
    // the test expects no match, so lookup needs an equal signature and not just any entry in the
    // table.
    assertThat(methods.get(SignatureFactory.create("FOO_ID", TypeInfos.INTEGER, TypeInfos.INTEGER)), nullValue());
  }

  @Test
  public void testAddDuplicatesAllowed() {
    methods.addNoDuplicatesAllowed(FOO_INTEGER_METHOD).throwIfError();

    // A second addNoDuplicatesAllowed of the same method returns an error Result instead of
    // throwing. The message takes the signature's name, its value and the defining type's display
    // name "Integer".
    Result<Void> result = methods.addNoDuplicatesAllowed(FOO_INTEGER_METHOD);

    assertThat(result, error(getLabel("method.already.exists",
        FOO_INTEGER_METHOD.getSignature().getName(),
        FOO_INTEGER_METHOD.getSignature().getValue(),
        "Integer"
    )));
  }

  @Test
  public void testAddNoDuplicatesAllowed() {
    methods.addDuplicatesAllowed(FOO_INTEGER_METHOD).throwIfError();

    // Through addDuplicatesAllowed, re-adding an identical method succeeds, so throwIfError stays
    // silent.
    methods.addDuplicatesAllowed(FOO_INTEGER_METHOD).throwIfError();
  }

  @Test
  public void testAddNoDuplicatesDifferentReturnType() {
    methods.addDuplicatesAllowed(FOO_INTEGER_METHOD).throwIfError();

    // Even addDuplicatesAllowed rejects a method whose signature matches but whose return type
    // differs. The message lists the new return type first and the existing one second.
    Result<Void> result = methods.addDuplicatesAllowed(FOO_STRING_METHOD);

    assertThat(result, error(getLabel("method.types.clash",
        FOO_STRING_METHOD.getReturnType(),
        FOO_INTEGER_METHOD.getReturnType(),
        "Integer"
    )));
  }
}
