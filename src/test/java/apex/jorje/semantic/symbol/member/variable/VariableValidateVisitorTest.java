/*
 * Unit tests checking that the variable load and store validators report the expected error for
 * each kind of variable. Each test builds a variable (local, standard field, dynamic field,
 * trigger property or SObject field). It may set the resolver's static-context flag and the
 * visitor context's previous identifier kind. It then sends the variable through accept to the
 * load visitor, the store visitor or both, and compares each visitor's collected errors with a
 * localized label. The mocked node gives Bar as the defining type, so visibility is judged as if
 * the access were written inside Bar.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.semantic.tester.matchers.ErrorMatchers.containsErrors;
import static apex.jorje.services.I18nSupport.getLabel;
import static org.hamcrest.MatcherAssert.assertThat;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.TestNode;
import apex.jorje.semantic.tester.TestSymbolResolvers;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class VariableValidateVisitorTest {
  /**
   * A private top-level type named Foo; used as a local's type, it is not visible from Bar.
   */
  private static final TypeInfo PRIVATE_FOO =
      StandardTypeInfoImpl.builder()
          .setApexBytecodeName("Foo")
          .setModifiers(ModifierGroups.PRIVATE)
          .buildResolved();
  /**
   * Global Foo, so the type itself is visible; it is the defining type for private fields and the
   * enclosing type of InnerFoo.
   */
  private static final TypeInfo PUBLIC_FOO =
      StandardTypeInfoImpl.builder()
          .setApexBytecodeName("Foo")
          .setModifiers(ModifierGroups.GLOBAL)
          .buildResolved();
  /**
   * A private type nested in the global Foo; used as a local's defining type, it yields an error
   * naming InnerFoo rather than Foo.
   */
  private static final TypeInfo PRIVATE_INNER_FOO =
      StandardTypeInfoImpl.builder()
          .setApexBytecodeName("InnerFoo")
          .setModifiers(ModifierGroups.PRIVATE)
          .setEnclosingType(PUBLIC_FOO)
          .buildResolved();
  /**
   * A type built from an empty trigger compilation unit named Foo, with no modifiers set; trigger
   * properties and their method are defined on it.
   */
  private static final TypeInfo TRIGGER_FOO =
      StandardTypeInfoImpl.builder()
          .setFileBase(TestConstants.EMPTY_SOURCE, CompilationUnitBuilder.emptyTrigger("Foo"))
          .buildResolved();

  /**
   * Nodes used when creating methods that the final-assignment tests push onto the store scope.
   */
  private static final AstNode TRIGGER_NODE = TestNode.create(TRIGGER_FOO);
  private static final AstNode BAR_NODE = TestNode.create(TestConstants.BAR);

  /**
   * A shared method builder for a user method m returning void. Every test that uses it calls
   * setDefiningType first, so the defining type left by an earlier test never carries over.
   */
  private final StandardMethodInfoBuilder methodInfoBuilder =
      StandardMethodInfo.builder()
          .setName("m")
          .setGenerated(Generated.USER)
          .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
          .setReturnType(TypeInfos.VOID);

  private SymbolResolver symbols;
  private VariableValidateLoadVisitor loadVisitor;
  private VariableValidateStoreVisitor storeVisitor;
  private Errors loadErrors;
  private Errors storeErrors;
  /**
   * Kept as a field, unlike the load scope, because the final-assignment tests push a method onto
   * it.
   */
  private ValidationScope storeScope;
  /**
   * Its previous field records the kind of identifier before the variable (static type reference,
   * object, or none); tests set it to pick the static or instance rule.
   */
  private VariableVisitor.Context context;
  @Mock private AstNode node;

  @BeforeMethod
  public void setUp() throws Exception {
    // Mocks must be initialized before node is stubbed below, or the stubbing would act on a null
    // field.
    MockitoAnnotations.initMocks(this);
    Mockito.when(node.getLoc()).thenReturn(Loc._SyntheticLoc());
    Mockito.when(node.getDefiningType()).thenReturn(TestConstants.BAR);
    // Empty symbols are enough because the tests build resolved type infos directly; tests change
    // only its static-context flag.
    symbols = TestSymbolResolvers.createEmptySymbols();

    // Separate error lists keep load and store results apart, so each assertion sees only the
    // errors of one visitor.
    loadErrors = new Errors();
    storeErrors = new Errors();

    ValidationScope loadScope = new ValidationScope(symbols, loadErrors);
    storeScope = new ValidationScope(symbols, storeErrors);

    // Both visitors share the resolver and the mocked node but write into different scopes and
    // error lists.
    loadVisitor = VariableValidateLoadVisitor.create(symbols, loadScope, node);
    storeVisitor = VariableValidateStoreVisitor.create(symbols, storeScope, node);
    // A fresh context for each test, since tests mutate its previous field.
    context = new VariableVisitor.Context();
  }

  /**
   * accept dispatches to the load visitor's handler for the variable's concrete class; the errors
   * it records are then matched against the expected label.
   */
  private void assertLoad(Variable info, String expectedError) {
    info.accept(loadVisitor, context);
    assertThat(loadErrors.get(), containsErrors(expectedError));
  }

  /**
   * Same as assertLoad but through the store visitor and its own error list.
   */
  private void assertStore(Variable info, String expectedError) {
    info.accept(storeVisitor, context);
    assertThat(storeErrors.get(), containsErrors(expectedError));
  }

  /**
   * The local's declared type is private Foo while the access happens in Bar, so both load and
   * store report Foo as not visible.
   */
  @Test
  public void testLocalTypeNotVisible() {
    LocalInfo localInfo =
        LocalInfo.builder()
            .setName("local")
            .setType(PRIVATE_FOO)
            .setDefiningType(TestConstants.BAR)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    assertLoad(localInfo, getLabel("type.not.visible", "Foo"));
    assertStore(localInfo, getLabel("type.not.visible", "Foo"));
  }

  @Test
  public void testLocalDefiningTypeNotVisible() {
    // The declared type is global, but the defining type InnerFoo is private, so the reported type
    // is InnerFoo.
    LocalInfo localInfo =
        LocalInfo.builder()
            .setName("f")
            .setType(PUBLIC_FOO)
            .setDefiningType(PRIVATE_INNER_FOO)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    assertLoad(localInfo, getLabel("type.not.visible", "InnerFoo"));
    assertStore(localInfo, getLabel("type.not.visible", "InnerFoo"));
  }

  @Test
  public void testFieldNotVisible() {
    // A private field of Foo read or written from Bar; the label takes the qualified name Foo.i.
    StandardFieldInfo fieldInfo =
        StandardFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(PUBLIC_FOO)
            .setModifiers(ModifierGroups.PRIVATE)
            .build();

    assertLoad(fieldInfo, getLabel("variable.not.visible", "Foo.i"));
    assertStore(fieldInfo, getLabel("variable.not.visible", "Foo.i"));
  }

  @Test
  public void testNonStaticFieldWithStaticContext() {
    symbols.staticContext().set(false);

    StandardFieldInfo fieldInfo =
        StandardFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .setDefiningType(TestConstants.BAR)
            .build();

    // STATIC means the field is reached through a type name, which does not fit an instance field,
    // so both visitors reject it.
    context.previous = IdentifierContext.STATIC;
    assertLoad(fieldInfo, getLabel("invalid.non.static.variable.context", "i", TestConstants.BAR));
    assertStore(fieldInfo, getLabel("invalid.non.static.variable.context", "i", TestConstants.BAR));
  }

  @Test
  public void testStaticFieldWithNonStaticContext() {
    // With the flag set to true and no qualifier (NONE), the instance field is again reported with
    // the same non-static context label.
    symbols.staticContext().set(true);

    StandardFieldInfo fieldInfo =
        StandardFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .setDefiningType(TestConstants.BAR)
            .build();

    context.previous = IdentifierContext.NONE;
    assertLoad(fieldInfo, getLabel("invalid.non.static.variable.context", "i", TestConstants.BAR));
    assertStore(fieldInfo, getLabel("invalid.non.static.variable.context", "i", TestConstants.BAR));
  }

  @Test
  public void testStaticFieldNonStaticContext() {
    symbols.staticContext().set(false);

    StandardFieldInfo fieldInfo =
        StandardFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .setDefiningType(TestConstants.BAR)
            .build();

    // OBJECT means the static field is reached through an instance reference, giving the
    // static-context error.
    context.previous = IdentifierContext.OBJECT;
    assertLoad(fieldInfo, getLabel("invalid.static.variable.context", "i", TestConstants.BAR));
    assertStore(fieldInfo, getLabel("invalid.static.variable.context", "i", TestConstants.BAR));
  }

  @Test
  public void testInvalidDynamicField() {
    symbols.staticContext().set(false);

    // Has both emitters but is private to Foo, so visibility is what fails.
    DynamicFieldInfo fieldInfo =
        DynamicFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(PUBLIC_FOO)
            .setModifiers(ModifierGroups.PRIVATE)
            .setLoadEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .setStoreEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .build();

    context.previous = IdentifierContext.STATIC;
    assertLoad(fieldInfo, getLabel("variable.not.visible", "Foo.i"));
    assertStore(fieldInfo, getLabel("variable.not.visible", "Foo.i"));
  }

  @Test
  public void testIllegalDynamicField() {
    symbols.staticContext().set(false);

    // Same field as above but built without load or store emitters; each visitor reports the
    // matching invalid field type label, built from the field's own name and defining type.
    DynamicFieldInfo fieldInfo =
        DynamicFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(PUBLIC_FOO)
            .setModifiers(ModifierGroups.PRIVATE)
            .build();

    context.previous = IdentifierContext.STATIC;
    assertLoad(
        fieldInfo,
        getLabel("invalid.field.type.load", fieldInfo.getName(), fieldInfo.getDefiningType()));
    assertStore(
        fieldInfo,
        getLabel("invalid.field.type.store", fieldInfo.getName(), fieldInfo.getDefiningType()));
  }

  @Test
  public void testIllegalContextDynamicField() {
    symbols.staticContext().set(false);

    // Identical to the valid dynamic field below except that context.previous is OBJECT, so only
    // the static-context rule fails.
    DynamicFieldInfo fieldInfo =
        DynamicFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(TestConstants.BAR)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .setLoadEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .setStoreEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .build();

    context.previous = IdentifierContext.OBJECT;
    assertLoad(fieldInfo, getLabel("invalid.static.variable.context", "i", TestConstants.BAR));
    assertStore(fieldInfo, getLabel("invalid.static.variable.context", "i", TestConstants.BAR));
  }

  @Test
  public void testValidDynamicField() {
    symbols.staticContext().set(false);

    // Global static, defined in Bar, with both emitters and reached through a type name: every
    // rule holds, so both error lists must stay empty.
    DynamicFieldInfo fieldInfo =
        DynamicFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(TestConstants.BAR)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .setLoadEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .setStoreEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .build();

    context.previous = IdentifierContext.STATIC;
    fieldInfo.accept(loadVisitor, context);
    MatcherAssert.assertThat(loadErrors.get(), Matchers.empty());
    fieldInfo.accept(storeVisitor, context);
    MatcherAssert.assertThat(storeErrors.get(), Matchers.empty());
  }

  @Test
  public void testFinalFieldAssignment() {
    StandardFieldInfo fieldInfo =
        StandardFieldInfo.builder()
            .setName("i")
            .setType(TypeInfos.INTEGER)
            .setDefiningType(TestConstants.BAR)
            .setModifiers(ModifierGroups.GLOBAL_FINAL)
            .build();

    // The store is checked with method m of Bar resolved and pushed onto the store scope, so the
    // assignment is validated inside that method; no load check is made.
    Method method =
        MethodFactory.create(
            BAR_NODE, methodInfoBuilder.setDefiningType(TestConstants.BAR), Statement.NOOP);
    method.resolve(symbols);
    storeScope.push(method);

    assertStore(fieldInfo, getLabel("invalid.final.field.assignment", "i"));
  }

  @Test
  public void testFinalTriggerPropertyAssignment() {
    // The property wraps a final field of the trigger type; build takes the resolver, and both the
    // property and its underlying field carry GLOBAL_FINAL.
    TriggerPropertyInfo propertyInfo =
        TriggerPropertyInfo.builder()
            .setName("i")
            .setUnderlyingField(
                new Field(
                    TRIGGER_NODE,
                    StandardFieldInfo.builder()
                        .setName("i")
                        .setModifiers(ModifierGroups.GLOBAL_FINAL)
                        .setType(TypeInfos.INTEGER)
                        .setDefiningType(TRIGGER_FOO)))
            .setModifiers(ModifierGroups.GLOBAL_FINAL)
            .setType(TypeInfos.INTEGER)
            .setDefiningType(TRIGGER_FOO)
            .build(symbols);

    // As with the plain final field, a method on the trigger type is pushed before the store is
    // checked.
    Method method =
        MethodFactory.create(
            TRIGGER_NODE, methodInfoBuilder.setDefiningType(TRIGGER_FOO), Statement.NOOP);
    method.resolve(symbols);
    storeScope.push(method);

    assertStore(propertyInfo, getLabel("invalid.final.field.assignment", "i"));
  }

  @Test
  public void testStaticSObjectFieldAssignment() {
    // A static SObject field reached through a type name; only the store is checked, and it
    // reports the invalid store label with the field name and Bar.
    SObjectFieldInfo fieldInfo =
        SObjectFieldInfo.builder()
            .setName("name")
            .setType(TypeInfos.STRING)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .setDefiningType(TestConstants.BAR)
            .build();

    context.previous = IdentifierContext.STATIC;
    assertStore(fieldInfo, getLabel("invalid.field.type.store", "name", TestConstants.BAR));
  }
}
