/*
 * Exercises the field info builder in several ways. It gives the type either as a resolved
 * TypeInfo or as a type reference resolved through a symbol resolver at build time. It checks how
 * the bytecode name depends on the defining type's unit type, and that the builder fails an
 * assertion when a required property is missing or both type forms are set. All tests share one
 * empty symbol resolver and one constant initializer expression.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.data.JadtTester.INTEGER_TYPE;
import static apex.jorje.data.JadtTester.exprString;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_STATIC;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.TestSymbolResolvers;

import java.util.Optional;

import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class FieldInfoTest {

  /**
   * The tests expect INTEGER_TYPE to resolve to the Integer type even through this empty resolver.
   */
  private static final SymbolResolver SYMBOLS = TestSymbolResolvers.createEmptySymbols();

  /**
   * A string-literal initializer holding FOO_ID's text; testNewFieldJAdt expects getValue to
   * return that text.
   */
  private static final Optional<Expr> VALUE = Optional.of(exprString(FOO_ID.value));

  @Mock private Property property;

  @BeforeMethod
  public void setUp() {
    MockitoAnnotations.initMocks(this);
  }

  @Test
  public void testNewFieldJAdt() {
    // setTypeRef supplies an unresolved type reference, so this build goes through build(SYMBOLS)
    // to resolve it into getType's Integer.
    AbstractFieldInfo field = StandardFieldInfo
        .builder()
        .setName(FOO_ID.value)
        .setDefiningType(InternalTypeInfos.APEX_OBJECT)
        .setTypeRef(INTEGER_TYPE)
        .setModifiers(STATEMENT_EXECUTED)
        .setValue(VALUE)
        .build(SYMBOLS);

    assertThat(field.getName(), is(FOO_ID.value));
    assertThat(field.getBytecodeName(), is(FOO_ID.value));
    assertThat(field.getType(), isType(TypeInfos.INTEGER));
    assertThat(field.getModifiers(), is(STATEMENT_EXECUTED));
    // getValue gives the literal's string content rather than the Expr object.
    assertThat(field.getValue(), is(FOO_ID.value));
  }

  @Test
  public void testNewField() {
    // The type is already resolved here, so the no-argument build() is used without a resolver.
    AbstractFieldInfo field = StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setDefiningType(InternalTypeInfos.APEX_OBJECT)
        .setType(TypeInfos.INTEGER)
        .setModifiers(STATEMENT_EXECUTED)
        .setValue(Optional.empty())
        .build();

    assertThat(field.getName(), is(FOO_ID.value));
    assertThat(field.getBytecodeName(), is(FOO_ID.value));
    assertThat(field.getType(), isType(TypeInfos.INTEGER));
    assertThat(field.getModifiers(), is(STATEMENT_EXECUTED));
    // An empty Optional initializer makes getValue return null.
    assertThat(field.getValue(), nullValue());
  }

  @Test
  public void testBytecodeNameTrigger() {
    // For a global static field on a trigger type, the bytecode name stays the plain field name.
    TypeInfo type = StandardTypeInfoImpl.builder().setApexBytecodeName("foo").setUnitType(UnitType.TRIGGER).buildResolved();
    FieldInfo field = StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setDefiningType(type)
        .setType(TypeInfos.INTEGER)
        .setModifiers(GLOBAL_STATIC)
        .setValue(Optional.empty())
        .build();

    assertThat(field.getBytecodeName(), is(FOO_ID.value));
  }

  @Test
  public void testBytecodeNameEnum() {
    // Enum defining types also keep the plain name for a static field.
    TypeInfo type = StandardTypeInfoImpl.builder().setApexBytecodeName("foo").setUnitType(UnitType.ENUM).buildResolved();
    FieldInfo field = StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setDefiningType(type)
        .setType(TypeInfos.INTEGER)
        .setModifiers(GLOBAL_STATIC)
        .setValue(Optional.empty())
        .build(SYMBOLS);

    assertThat(field.getBytecodeName(), is(FOO_ID.value));
  }

  @Test
  public void testBytecodeNameClass() {
    // On a class, the static field's bytecode name gets the "_static_" prefix, so a name n becomes
    // "_static_n".
    TypeInfo type = StandardTypeInfoImpl.builder().setApexBytecodeName("foo").setUnitType(UnitType.CLASS).buildResolved();
    FieldInfo field = StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setDefiningType(type)
        .setType(TypeInfos.INTEGER)
        .setModifiers(GLOBAL_STATIC)
        .setValue(Optional.empty())
        .build(SYMBOLS);

    assertThat(field.getBytecodeName(), is("_static_" + FOO_ID.value));
  }

  /**
   * Neither a name nor a defining type is set, and build is expected to throw AssertionError.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testNoName() {
    StandardFieldInfo
        .builder()
        .setType(TypeInfos.INTEGER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build(SYMBOLS);
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testNoType() {
    StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build(SYMBOLS);
  }

  /**
   * Modifiers are required; leaving them unset makes build throw AssertionError.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testNoModifier() {
    StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setType(TypeInfos.INTEGER)
        .build(SYMBOLS);
  }

  /**
   * Setting a resolved type and then a type reference fails an assertion: only one type form may
   * be given.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testTypeAlreadySet() {
    StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setType(TypeInfos.INTEGER)
        .setTypeRef(INTEGER_TYPE)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build(SYMBOLS);
  }

  /**
   * The reverse order, type reference first and resolved type second, fails the same way.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testTypeRefAlreadySet() {
    StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setTypeRef(INTEGER_TYPE)
        .setType(TypeInfos.INTEGER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build(SYMBOLS);
  }

  /**
   * Name, type and modifiers are all set but no defining type is, and build still throws
   * AssertionError.
   */
  @Test(expectedExceptions = AssertionError.class)
  public void testNoClassType() {
    StandardFieldInfo
        .builder()
        .setName(FOO_ID)
        .setType(TypeInfos.INTEGER)
        .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
        .build(SYMBOLS);
  }
}
