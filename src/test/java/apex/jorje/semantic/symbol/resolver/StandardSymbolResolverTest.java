/*
 * Exercises StandardSymbolResolver in two areas: variable lookup and type lookup. Variable lookup
 * covers how locals, instance fields and static fields with the same name win or lose under each
 * identifier context and static-context flag. Type lookup works from TypeRefs, TypeNames and
 * identifier lists, covering unresolved, generic, array, Java-reference and version-dependent
 * results. setUp builds two empty standard classes over a mocked SourceFile, then a compiler with
 * test providers, and wraps it in the resolver under test. Each test fills the fresh types' field
 * tables and the resolver's variable scope and static flag, resolving field tables before
 * querying.
 */
package apex.jorje.semantic.symbol.resolver;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;
import static org.hamcrest.collection.IsIterableContainingInOrder.contains;
import static org.mockito.Mockito.when;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.JadtFactory;
import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser.TypeName;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestStandardTypeInfos;
import apex.jorje.semantic.tester.TestSymbolProvider;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.services.Version;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;

import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class StandardSymbolResolverTest {

  /**
   * Shares its name and Integer type with both fields below, so any lookup of FOO_ID has to choose
   * among them by precedence rather than by name.
   */
  private static final LocalInfo LOCAL_FOO =
      LocalInfo.builder()
          .setName(JadtTester.FOO_ID.value)
          .setDefiningType(InternalTypeInfos.APEX_OBJECT)
          .setType(TypeInfos.INTEGER)
          .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
          .build();

  /**
   * Differs from INSTANCE_FOO only in its GLOBAL_STATIC modifiers, which lets the static-context
   * test tell from the returned object which field won.
   */
  private static final AbstractFieldInfo STATIC_FOO =
      StandardFieldInfo.builder()
          .setName(JadtTester.FOO_ID.value)
          .setDefiningType(InternalTypeInfos.APEX_OBJECT)
          .setType(TypeInfos.INTEGER)
          .setModifiers(ModifierGroups.GLOBAL_STATIC)
          .build();

  private static final AbstractFieldInfo INSTANCE_FOO =
      StandardFieldInfo.builder()
          .setName(JadtTester.FOO_ID.value)
          .setDefiningType(InternalTypeInfos.APEX_OBJECT)
          .setType(TypeInfos.INTEGER)
          .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
          .build();

  /**
   * Expected result when the class name "foo" cannot be resolved to a type; the unresolved-type
   * tests compare against it with isType.
   */
  private static final TypeInfo UNRESOLVED_FOO = UnresolvedTypeInfoFactory.create("foo");

  /**
   * Neither reference carries a Java marker or type arguments; tests wrap them as type arguments
   * of other refs.
   */
  private static final TypeRef FOO_REF =
      TypeRef._ClassTypeRef(
          JadtTester.NO_JAVA_REF, JadtFactory.identifiers("foo"), JadtTester.NO_TYPES);

  private static final TypeRef INTEGER_REF =
      TypeRef._ClassTypeRef(
          JadtTester.NO_JAVA_REF, JadtFactory.identifiers("integer"), JadtTester.NO_TYPES);

  /**
   * Rebuilt in setUp before every method, so scopes, flags and field tables added by one test
   * never reach another.
   */
  private SymbolResolver symbols;

  @Mock private SourceFile source;

  @Mock private TypeInfo type;

  @Mock private TypeInfo otherType;

  private LocalVariableScope locals;

  @BeforeMethod
  public void setUp() throws Exception {
    MockitoAnnotations.initMocks(this);

    // Default version and namespace for the source; testVersionedParameters restubs the version,
    // and the Java-ref tests stub isTrusted on this same mock after setUp.
    when(source.getVersion()).thenReturn(Version.CURRENT);
    when(source.getNamespace()).thenReturn(Namespaces.EMPTY);

    type =
        StandardTypeInfoImpl.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("FooClass"))
            .setParents(ParentTable.EMPTY)
            .build();

    otherType =
        StandardTypeInfoImpl.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("OtherClass"))
            .setParents(ParentTable.EMPTY)
            .build();

    symbols = TestSymbolResolvers.createTestSymbols();
    locals = new LocalVariableScope();

    // Built over an empty source list with test symbol provider, access evaluator and no-op query
    // validators.
    ApexCompiler compiler =
        ApexCompiler.builder()
            .setInput(
                new CompilationInput(
                    Collections.emptyList(),
                    new TestSymbolProvider(),
                    new TestAccessEvaluator(),
                    new TestQueryValidators.Noop(),
                    null))
            .build();
    // Backs the resolver with this compiler; testSoftBindLookupLabelNamespace casts
    // getSymbolProvider() to TestSymbolProvider and so relies on this wiring.
    symbols = new StandardSymbolResolver(compiler);
  }

  @Test
  public void testLookupFieldOnVariable() {
    // A local named foo whose type is FooClass, which itself gets instance field foo. This lets
    // the two-part path foo.foo resolve the local first and then the field on its type.
    LocalInfo localFooType =
        LocalInfo.builder()
            .setName("foo")
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(type)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    type.fields().add(INSTANCE_FOO);
    type.fields().resolve();
    symbols.variables().push(locals);
    symbols.variables().add(localFooType).throwIfError();
    symbols.staticContext().set(false);

    // The list overload yields one info per identifier, in order, so the path foo.foo gives
    // [localFooType, INSTANCE_FOO].
    assertThat(
        symbols.lookupVariableInfo(
            type, IdentifierContext.NONE, type, Arrays.asList(JadtTester.FOO_ID, JadtTester.FOO_ID)),
        contains(localFooType, INSTANCE_FOO));
  }

  @Test
  public void testLookupLocalVariableHigherPrecedence() {
    // A scope is pushed before adding a local; throwIfError makes the test fail at once if the add
    // is rejected.
    symbols.variables().push(locals);
    symbols.staticContext().set(false);
    symbols.variables().add(LOCAL_FOO).throwIfError();
    type.fields().add(INSTANCE_FOO).throwIfError();
    type.fields().resolve();

    // With IdentifierContext.NONE the local shadows the instance field of the same name.
    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        is(LOCAL_FOO));

    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        not(INSTANCE_FOO));

    // OBJECT context skips locals and goes straight to the type's fields, returning the instance
    // field.
    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.OBJECT, type, JadtTester.FOO_ID),
        is(INSTANCE_FOO));

    // STATIC context finds nothing, because the only field named foo on the type is an instance
    // field.
    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.STATIC, type, JadtTester.FOO_ID),
        nullValue());
  }

  @Test
  public void testStaticContextGivesPrecedenceToStaticInSameType() {
    // Instance fields have higher precedence
    type.fields().add(INSTANCE_FOO).throwIfError();
    // The table accepts a second field of the same name as long as its modifiers differ; both adds
    // must succeed.
    type.fields().add(STATIC_FOO).throwIfError();
    type.fields().resolve();
    // With the static flag false and no locals, the instance field is preferred over the static
    // one.
    symbols.staticContext().set(false);
    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        is(INSTANCE_FOO));

    // Now entering a static context, so the static var should win.

    symbols.staticContext().clear();
    symbols.staticContext().set(true);

    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        is(STATIC_FOO));

    // When the first argument is otherType rather than the defining type, the instance field wins
    // again despite the static flag. Static precedence therefore applies only within the same
    // type.
    assertThat(
        symbols.lookupVariableInfo(otherType, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        is(INSTANCE_FOO));
  }

  @Test
  public void testLookupLocalVariable() {
    // No fields are added to the type here, so the result can only come from the pushed scope.
    symbols.variables().push(locals);
    symbols.staticContext().set(false);
    symbols.variables().add(LOCAL_FOO).throwIfError();

    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.NONE, type, JadtTester.FOO_ID),
        is(LOCAL_FOO));
  }

  @Test
  public void testLookupField() {
    type.fields().add(INSTANCE_FOO).throwIfError();
    symbols.staticContext().set(false);
    type.fields().resolve();
    assertThat(
        symbols.lookupVariableInfo(type, IdentifierContext.OBJECT, type, JadtTester.FOO_ID),
        is(INSTANCE_FOO));
  }

  @Test
  public void testLocalVariablesNotCalledForOtherTypeFields() {
    symbols.variables().push(locals);
    symbols.staticContext().set(false);
    // Unlike the other tests, the result of add is not checked here.
    symbols.variables().add(LOCAL_FOO);

    // This local otherType shadows the field and is a third class, BarClass, so it differs from
    // setUp's OtherClass.
    TypeInfo otherType =
        StandardTypeInfoImpl.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("BarClass"))
            .setParents(ParentTable.EMPTY)
            .build();
    otherType.fields().add(INSTANCE_FOO);
    otherType.fields().resolve();

    // When the type searched (third argument) differs from the current type (first argument),
    // locals are not consulted. INSTANCE_FOO comes back even though LOCAL_FOO is in scope.
    assertThat(
        symbols.lookupVariableInfo(
            type, IdentifierContext.NONE, otherType, JadtTester.FOO_ID),
        is(INSTANCE_FOO));
    assertThat(
        symbols.lookupVariableInfo(
            type, IdentifierContext.NONE, otherType, JadtTester.FOO_ID),
        is(org.hamcrest.Matchers.not(LOCAL_FOO)));
  }

  /**
   * Each row pairs an internal placeholder type with the standard test type it should resolve to.
   */
  @DataProvider
  Object[][] lookupTypeInfoForInternalTypeData() {
    return new Object[][] {
      {InternalTypeInfos.SYSTEM_ITERATOR, TestStandardTypeInfos.ITERATOR},
      {InternalTypeInfos.SYSTEM_STATUS_CODE, TestStandardTypeInfos.STATUS_CODE},
    };
  }

  @Test(dataProvider = "lookupTypeInfoForInternalTypeData")
  public void testLookupTypeInfoForInternalTypes(InternalTypeInfo internalType, TypeInfo realType) {
    assertThat(symbols.lookupTypeInfo(type, internalType), isType(realType));
  }

  /**
   * Rows pair a TypeName built from bytecode names with the info it should produce, e.g. List of
   * Object giving OBJECT_LIST.
   */
  @DataProvider
  Object[][] fetchTypeInfoData() {
    return new Object[][] {
      {
        new TypeName(TypeInfos.INTEGER.getBytecodeName(), new TypeName[] {}),
        TypeInfos.INTEGER
      },
      {
        new TypeName(
            TypeInfos.LIST.getBytecodeName(),
            new TypeName[] {new TypeName(TypeInfos.OBJECT.getBytecodeName(), new TypeName[] {})}),
        ReifiedTypeInfos.OBJECT_LIST
      },
      {
        new TypeName(
            TypeInfos.SET.getBytecodeName(),
            new TypeName[] {new TypeName(TypeInfos.OBJECT.getBytecodeName(), new TypeName[] {})}),
        ReifiedTypeInfos.OBJECT_SET
      },
      {
        new TypeName(
            TypeInfos.SET.getBytecodeName(),
            new TypeName[] {new TypeName(TypeInfos.OBJECT.getBytecodeName(), new TypeName[] {})}),
        ReifiedTypeInfos.OBJECT_SET
      },
    };
  }

  /**
   * Each name is looked up twice, via its toString() text and via the TypeName overload, and both
   * must give the same info.
   */
  @Test(dataProvider = "fetchTypeInfoData")
  public void testFetchInfo(TypeName typeName, TypeInfo expected) {
    // string use
    assertThat(
        symbols.lookupInjectedTypeInfo(TypeInfos.INTEGER, typeName.toString()), isType(expected));

    // typeName use
    assertThat(symbols.lookupInjectedTypeInfo(TypeInfos.INTEGER, typeName), isType(expected));
  }

  @Test
  public void testArrayRef() {
    // An array of Integer resolves to the same type as List of Integer.
    assertThat(
        symbols.lookupTypeInfo(type, TypeRef._ArrayTypeRef(JadtTester.NO_LOC, INTEGER_REF)),
        isType(ReifiedTypeInfos.INTEGER_LIST));
  }

  @Test
  public void testJavaRefTrusted() {
    // For a trusted source, a Java reference resolves java.lang.Integer to the Integer type, while
    // an unknown name such as foo still comes back unresolved.
    when(source.isTrusted()).thenReturn(true);
    assertThat(
        // Lookup "foo"
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                Optional.of(JavaRef._JavaRef(JadtTester.NO_LOC)),
                JadtFactory.identifiers("foo"),
                JadtTester.NO_TYPES)),
        isType(UNRESOLVED_FOO));

    assertThat(
        // Lookup "java.lang.Integer"
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                Optional.of(JavaRef._JavaRef(JadtTester.NO_LOC)),
                JadtFactory.identifiers("java.lang.Integer"),
                JadtTester.NO_TYPES)),
        isType(TypeInfos.INTEGER));
  }

  @Test
  public void testJavaRefNotTrusted() {
    // For an untrusted source the same Java reference is not resolved, and the unresolved type
    // keeps the three name parts java, lang and Integer.
    when(source.isTrusted()).thenReturn(false);
    // Lookup "java.lang.Integer"
    assertThat(
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                Optional.of(JavaRef._JavaRef(JadtTester.NO_LOC)),
                JadtFactory.identifiers("java.lang.Integer"),
                JadtTester.NO_TYPES)),
        isType(
            UnresolvedTypeInfoFactory.create(new String[] {"java", "lang", "Integer"})));
  }

  @Test
  public void testUnresolvedType() {
    assertThat(
        symbols.lookupTypeInfo(type, FOO_REF), isType(UnresolvedTypeInfoFactory.create("foo")));
  }

  @Test
  public void testUnresolvedParameterType() {
    // A generic List whose argument cannot be resolved becomes an unresolved generic holding LIST
    // and the unresolved foo argument.
    TypeInfo list =
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF,
                JadtFactory.identifiers("List"),
                JadtTester.optionalTypes(FOO_REF)));
    assertThat(list, isType(UnresolvedTypeInfoFactory.create(TypeInfos.LIST, UNRESOLVED_FOO)));
  }

  @Test
  public void testUnresolvedMismatchParameterType() {
    // List given two arguments is an arity mismatch, so the result is unresolved and keeps both
    // Integer arguments.
    TypeInfo list =
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF,
                JadtFactory.identifiers("List"),
                JadtTester.optionalTypes(INTEGER_REF, INTEGER_REF)));
    assertThat(
        list,
        isType(
            UnresolvedTypeInfoFactory.create(
                TypeInfos.LIST, TypeInfos.INTEGER, TypeInfos.INTEGER)));
  }

  @Test
  public void testUnresolvedNotGenericType() {
    // Integer takes no type arguments, so supplying one yields an unresolved type wrapping Integer
    // and its argument.
    assertThat(
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF,
                JadtFactory.identifiers("integer"),
                JadtTester.optionalTypes(INTEGER_REF))),
        isType(UnresolvedTypeInfoFactory.create(TypeInfos.INTEGER, TypeInfos.INTEGER)));
  }

  @Test
  public void testVersionedParameters() {
    // At Version.MIN, type arguments on integer are ignored: plain Integer comes back both for the
    // unresolvable foo argument and for an Integer argument.
    when(source.getVersion()).thenReturn(Version.MIN);
    assertThat(
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF,
                JadtFactory.identifiers("integer"),
                JadtTester.optionalTypes(FOO_REF))),
        isType(TypeInfos.INTEGER));

    assertThat(
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF,
                JadtFactory.identifiers("integer"),
                JadtTester.optionalTypes(INTEGER_REF))),
        isType(TypeInfos.INTEGER));
  }

  @Test
  public void testUnresolvedNoParameterTypes() {
    // List with no type arguments is not accepted as a bare List and comes back unresolved with no
    // arguments.
    GenericTypeInfo expected = UnresolvedTypeInfoFactory.create(TypeInfos.LIST);
    TypeInfo actual =
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF, JadtFactory.identifiers("List"), JadtTester.NO_TYPES));
    assertThat(actual, isType(expected));
  }

  @Test
  public void testUnresolvedArrayType() {
    // Without a Java-ref marker, the dotted name java.lang.Integer is not resolved, in contrast to
    // the trusted Java-ref case.
    assertThat(
        symbols.lookupTypeInfo(
            type,
            TypeRef._ClassTypeRef(
                JadtTester.NO_JAVA_REF, JadtFactory.identifiers("java.lang.Integer"), JadtTester.NO_TYPES)),
        isType(UnresolvedTypeInfoFactory.create(new String[] {"java", "lang", "Integer"})));
  }

  @Test
  public void testUnresolvedNamesTooLarge() {
    // A five-part name comes back unresolved with all five parts kept in order.
    assertThat(
        symbols.lookupTypeInfoIdentifiers(
            type,
            Arrays.asList(
                JadtFactory.identifier("Name1"),
                JadtFactory.identifier("Name2"),
                JadtFactory.identifier("Name3"),
                JadtFactory.identifier("Name4"),
                JadtFactory.identifier("Name5"))),
        isType(UnresolvedTypeInfoFactory.create("Name1", "Name2", "Name3", "Name4", "Name5")));
  }

  @Test
  public void testSoftBindLookupLabelNamespace() {
    ((TestSymbolProvider) symbols.getSymbolProvider()).addLabelField("", "foo");
    ((TestSymbolProvider) symbols.getSymbolProvider()).addLabelField("foo", "foo");
    // Label fields named foo exist under both the empty namespace and namespace foo, yet a static
    // lookup of label.foo returns no variables.
    VariableResolver.StaticResult field =
        symbols.lookupStaticVariableInfo(
            type, JadtFactory.identifiers("label", "foo"), ReferenceType.LOAD);
    assertThat(field.variables, Matchers.empty());
  }
}
