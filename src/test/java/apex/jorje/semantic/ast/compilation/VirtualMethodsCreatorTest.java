/*
 * Checks VirtualMethodsCreator.create, which fills a type's virtual method table from the type's
 * own methods and its parent's virtual table, and records override problems in a multimap keyed by
 * type. Most tests mock a type and a supertype whose method, virtual and parent tables are real
 * StandardMethodTable and StandardParentTable instances. Each test adds methods to those tables,
 * calls create, and then reads the resulting virtual table and error map. setUp runs before each
 * test and leaves the type without a parent; resolveParents gives it the supertype. The
 * data-driven test instead compiles Apex source end to end and checks the reported error.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.JadtTester;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.parent.StandardParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;
import apex.jorje.semantic.tester.MockTypeEquivalence;
import apex.jorje.semantic.tester.TestModifierGroups;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.Collections;

import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.ErrorMatchers.containsMultiErrors;
import static apex.jorje.semantic.tester.matchers.IsMultiMapWithSize.anEmptyMultiMap;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.anyObject;
import static org.mockito.Mockito.when;

public class VirtualMethodsCreatorTest {
    /**
     * Each group picks the modifiers that steer one override rule: static keeps a method out of
     * the virtual table, private on the parent's copy hides it from the child, and private on the
     * child's copy lowers visibility below a global parent.
     */
    private static final ModifierGroup ONLY_STATIC = ModifierGroup.builder().addModifiers(ModifierTypeInfos.STATIC).build();
    private static final ModifierGroup ONLY_GLOBAL = ModifierGroup.builder().addModifiers(ModifierTypeInfos.GLOBAL).build();
    private static final ModifierGroup VIRTUAL_OVERRIDE_GLOBAL = ModifierGroup.builder().addModifiers(ModifierTypeInfos.OVERRIDE, ModifierTypeInfos.VIRTUAL, ModifierTypeInfos.GLOBAL).build();
    private static final ModifierGroup VIRTUAL_OVERRIDE_PRIVATE = ModifierGroup.builder().addModifiers(ModifierTypeInfos.OVERRIDE, ModifierTypeInfos.VIRTUAL, ModifierTypeInfos.PRIVATE).build();
    /**
     * Declared with the Apex object type as defining type; assertMethodAdded uses it to show that
     * a method with this signature takes an existing slot rather than growing the table.
     */
    private static final MethodInfo EQUALS = StandardMethodInfo.builder()
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setName("equals")
            .setReturnType(InternalTypeInfos.APEX_OBJECT)
            .setGenerated(Generated.USER)
            .setModifiers(ONLY_GLOBAL)
            .setNamedParameterTypes(TypeInfos.OBJECT)
            .build();
    private static final MethodInfo HASH_CODE = StandardMethodInfo.builder()
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setName("hashCode")
            .setReturnType(InternalTypeInfos.APEX_OBJECT)
            .setGenerated(Generated.USER)
            .setModifiers(ONLY_GLOBAL)
            .build();
    /**
     * Only used as the name in the symbol lookup stub in setUp, which maps it to superType.
     */
    private static final TypeRef SUPER_NAME = JadtTester.type(JadtTester.BAR_ID.value);

    @Mock
    private SymbolResolver symbols;
    @Mock
    private CodeUnitDetails codeUnitDetails;
    @Mock
    private TypeInfo type;
    @Mock
    private TypeInfo superType;

    /**
     * Real tables rather than mocks, so the test can read back exactly what create wrote;
     * virtualTable is what type.virtualMethods() returns.
     */
    private MethodTable virtualTable;
    private MethodTable superVirtualTable;
    private MethodTable methods;

    /**
     * LinkedListMultimap keeps errors in insertion order; anEmptyMultiMap on it means create
     * reported nothing for any type.
     */
    private Multimap<TypeInfo, CompilationException> errorMap;
    private Signature fooSignature;

    /**
     * No parameters are set, so when definingType is the mocked type the method's signature
     * matches fooSignature.
     */
    private static MethodInfo createFooInteger(TypeInfo definingType, ModifierGroup modifiers) {
        return StandardMethodInfo.builder()
                .setDefiningType(definingType)
                .setName(JadtTester.FOO_ID)
                .setReturnType(TypeInfos.INTEGER)
                .setGenerated(Generated.USER)
                .setModifiers(modifiers)
                .build();
    }

    /**
     * Same name and empty parameter list as createFooInteger but a String return type, so a child
     * foo returning Integer clashes with it instead of overriding it.
     */
    private static MethodInfo createFooString(TypeInfo definingType) {
        return StandardMethodInfo.builder()
                .setDefiningType(definingType)
                .setName(JadtTester.FOO_ID)
                .setReturnType(TypeInfos.STRING)
                .setGenerated(Generated.USER)
                .setModifiers(VIRTUAL_OVERRIDE_GLOBAL)
                .build();
    }

    /**
     * A constructor also named foo, used to show constructors never enter the virtual table even
     * though they share a method name.
     */
    private static MethodInfo createFooConstructor(TypeInfo definingType) {
        return StandardMethodInfo.builder()
                .setDefiningType(definingType)
                .setConstructor()
                .setName(JadtTester.FOO_ID)
                .setGenerated(Generated.USER)
                .setModifiers(ONLY_GLOBAL)
                .build();
    }

    @BeforeMethod
    public void setUp() {
        // Mocks must exist before any stubbing below, and new tables are built for every test so
        // methods added by one test never leak into another.
        MockitoAnnotations.initMocks(this);
        virtualTable = new StandardMethodTable();
        superVirtualTable = new StandardMethodTable();
        methods = new StandardMethodTable();
        ParentTable parents = new StandardParentTable();
        when(codeUnitDetails.isApexSourceBased()).thenReturn(true);

        // Resolving with a null superclass and an empty interface set leaves the type with no
        // parent, so tests that never call resolveParents see an override with nothing to
        // override.
        parents.resolve(null, Collections.emptySet(), false);

        when(type.getCodeUnitDetails()).thenReturn(codeUnitDetails);
        when(type.parents()).thenReturn(parents);
        when(type.methods()).thenReturn(methods);
        when(type.virtualMethods()).thenReturn(virtualTable);
        when(type.getModifiers()).thenReturn(TestModifierGroups.EMPTY);
        // Catch-all stubs come first; Mockito answers with the most recent matching stub, so the
        // equivalence-visitor stub on the next lines wins for that one argument.
        when(type.accept(any())).thenReturn(true);
        when(type.accept((TypeInfoVisitor) any())).thenReturn(type);
        when(type.accept(TypeInfoEquivalence.CalculateEquivalenceInputTypeVisitor.get())).thenReturn(MockTypeEquivalence.get());

        ParentTable superParents = new StandardParentTable();
        superParents.resolve(null, Collections.emptySet(), false);
        MethodTable superMethods = new StandardMethodTable();
        when(superType.methods()).thenReturn(superMethods);
        when(superType.parents()).thenReturn(superParents);
        when(superType.virtualMethods()).thenReturn(superVirtualTable);
        when(superType.getModifiers()).thenReturn(TestModifierGroups.EMPTY);
        when(superType.accept(any())).thenReturn(true);
        when(superType.accept((TypeInfoVisitor) any())).thenReturn(superType);
        // Returning false here makes superType compare as not equivalent to type.
        when(superType.accept(MockTypeEquivalence.get())).thenReturn(false);
        when(superType.accept(TypeInfoEquivalence.CalculateEquivalenceInputTypeVisitor.get())).thenReturn(MockTypeEquivalence.get());

        when(symbols.lookupTypeInfo(type, SUPER_NAME)).thenReturn(superType);

        errorMap = LinkedListMultimap.create();
        // foo with no parameters, defined on type and returning Integer; tests use it both to look
        // up the created entry and to fill expected error labels.
        fooSignature = SignatureFactory.createWithDefiningType(JadtTester.FOO_ID.value, type, TypeInfos.INTEGER);
    }

    /**
     * Swaps in a fresh parent table whose superclass is superType; it must run before create,
     * because create reads type.parents() when it builds the table.
     */
    private void resolveParents() {
        ParentTable parents = new StandardParentTable();
        when(type.parents()).thenReturn(parents);
        parents.resolve(superType, Collections.emptySet(), false);
    }

    @Test
    public void testResolvedVirtualTableIsNotAltered() {
        // Resolving the table first makes create leave it untouched: it stays empty and no error
        // is recorded.
        virtualTable.resolve();
        VirtualMethodsCreator.create(errorMap, type);
        assertThat(errorMap, anEmptyMultiMap());
        assertThat(virtualTable.all(), Matchers.empty());
    }

    @Test
    public void testCreateDoesNotThrow() {
        methods.addNoDuplicatesAllowed(createFooInteger(type, ONLY_GLOBAL)).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);
        assertThat(errorMap, anEmptyMultiMap());
    }

    @Test
    public void testCreateWithParent() {
        resolveParents();

        MethodInfo method = createFooInteger(type, VIRTUAL_OVERRIDE_GLOBAL);
        methods.addNoDuplicatesAllowed(method).throwIfError();
        superVirtualTable.addNoDuplicatesAllowed(createFooInteger(superType, VIRTUAL_OVERRIDE_GLOBAL)).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);
        assertThat(errorMap, anEmptyMultiMap());
        // Four entries: the three that appear even when the type has no parent (see
        // assertMethodNotAdded) plus foo. The lookup returns the child's method, not the parent's.
        assertThat(type.virtualMethods().all(), hasSize(4));
        assertThat(type.virtualMethods().get(fooSignature), Matchers.is(method));
    }

    @Test
    public void testDifferentReturnTypes() {
        resolveParents();
        methods.addNoDuplicatesAllowed(createFooInteger(type, VIRTUAL_OVERRIDE_GLOBAL)).throwIfError();
        superVirtualTable.addNoDuplicatesAllowed(createFooString(superType)).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);

        // The clash label takes the child's return type, the parent's return type, and the type's
        // display text; "type" is the name Mockito gives a mock declared in a field of that name.
        assertThat(errorMap, containsMultiErrors(I18nSupport.getLabel("method.types.clash", TypeInfos.INTEGER, TypeInfos.STRING, "type")));
    }

    @Test
    public void testNoOverrideProvided() {
        // The child's foo lacks the override modifier while the parent's foo is virtual, so the
        // child is required to override.
        assertMethodError(createFooInteger(type, ONLY_GLOBAL), createFooInteger(superType, VIRTUAL_OVERRIDE_GLOBAL),
                I18nSupport.getLabel("methods.must.override", fooSignature));
    }

    @Test
    public void testLowerVisibility() {
        // The child marks foo private while the parent's foo is global, so the override would
        // narrow access.
        assertMethodError(createFooInteger(type, VIRTUAL_OVERRIDE_PRIVATE), createFooInteger(superType, VIRTUAL_OVERRIDE_GLOBAL),
                I18nSupport.getLabel("cannot.reduce.method.visibility.override", fooSignature));
    }

    @Test
    public void testNoOverrideNeededVisibility() {
        // The parent's foo is private and so not visible to the child, which leaves the child's
        // override with nothing to override.
        assertMethodError(createFooInteger(type, VIRTUAL_OVERRIDE_GLOBAL), createFooInteger(superType, VIRTUAL_OVERRIDE_PRIVATE),
                I18nSupport.getLabel("method.does.not.override", fooSignature));
    }

    /**
     * Shared path for one-error cases: link the supertype, put one method on each side, run
     * create, and expect exactly the given error.
     */
    private void assertMethodError(MethodInfo myMethod, MethodInfo parentMethod, String error) {
        resolveParents();
        methods.addNoDuplicatesAllowed(myMethod).throwIfError();
        superVirtualTable.addNoDuplicatesAllowed(parentMethod).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);

        assertThat(errorMap, containsMultiErrors(error));
    }

    @Test
    public void testNoOverrideNeeded() {
        // No parent is resolved here, so an override with no inherited method is reported.
        methods.addNoDuplicatesAllowed(createFooInteger(type, VIRTUAL_OVERRIDE_GLOBAL)).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);

        assertThat(errorMap, containsMultiErrors(I18nSupport.getLabel("method.does.not.override", fooSignature)));
    }

    @Test
    public void testConstructors() {
        // A constructor yields no error and no virtual-table entry.
        assertMethodNotAdded(createFooConstructor(type));
    }

    @Test
    public void testStatics() {
        // A static method likewise yields no error and is left out of the virtual table.
        assertMethodNotAdded(createFooInteger(type, ONLY_STATIC));
    }

    /**
     * Expects the table to hold only the three baseline entries and no entry for the method's
     * signature.
     */
    private void assertMethodNotAdded(MethodInfo method) {
        methods.addNoDuplicatesAllowed(method).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);

        assertThat(errorMap, anEmptyMultiMap());
        // The size stays at three, so the three entries come from somewhere other than the type's
        // own methods.
        assertThat(type.virtualMethods().all(), hasSize(3));
        assertThat(type.virtualMethods().get(method.getSignature()), Matchers.nullValue());
    }

    @Test
    public void testRemoveObjectHashCode() {
        assertMethodAdded(HASH_CODE);
    }

    @Test
    public void testRemoveObjectEquals() {
        assertMethodAdded(EQUALS);
    }

    /**
     * The size stays at three while the lookup returns the added method, so it fills an existing
     * slot rather than adding a fourth.
     */
    private void assertMethodAdded(MethodInfo method) {
        methods.addNoDuplicatesAllowed(method).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);

        assertThat(errorMap, anEmptyMultiMap());
        assertThat(type.virtualMethods().all(), hasSize(3));
        assertThat(type.virtualMethods().get(method.getSignature()), Matchers.is(method));
    }

    @Test
    public void testOverrideObjectEqualsRequiresNoOverride() {
        // These stubs make superType report the Apex object type's bytecode name and answer
        // visitors with its own virtual table.
        when(superType.getBytecodeName()).thenReturn(InternalTypeInfos.APEX_OBJECT.getBytecodeName());
        when(superType.accept(anyObject())).thenReturn(superVirtualTable);
        when(superType.accept(any())).thenReturn(true);
        // equals(Object) returning Boolean without the override modifier must produce no error.
        methods.addNoDuplicatesAllowed(StandardMethodInfo.builder()
                .setDefiningType(type)
                .setReturnType(TypeInfos.BOOLEAN)
                .setName("equals")
                .setNamedParameterTypes(TypeInfos.OBJECT)
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.USER)
                .build());

        VirtualMethodsCreator.create(errorMap, type);
        assertThat(errorMap, anEmptyMultiMap());
    }

    @Test
    public void testOverrideObjectHashCodeRequiresNoOverride() {
        when(superType.getBytecodeName()).thenReturn(InternalTypeInfos.APEX_OBJECT.getBytecodeName());
        when(superType.accept(anyObject())).thenReturn(superVirtualTable);
        when(superType.accept(any())).thenReturn(true);
        // hashCode() without the override modifier must likewise produce no error.
        methods.addNoDuplicatesAllowed(StandardMethodInfo.builder()
                .setDefiningType(type)
                .setReturnType(TypeInfos.INTEGER)
                .setName("hashCode")
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.USER)
                .build()).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);
        assertThat(errorMap, anEmptyMultiMap());
    }

    @Test
    public void testOverrideObjectToStringRequiresOverride() {
        when(superType.getBytecodeName()).thenReturn(InternalTypeInfos.APEX_OBJECT.getBytecodeName());
        when(superType.accept(anyObject())).thenReturn(superVirtualTable);
        when(superType.accept(any())).thenReturn(true);
        // Unlike equals and hashCode, toString() without the override modifier is reported as
        // needing override.
        MethodInfo toString = StandardMethodInfo.builder()
                .setDefiningType(type)
                .setReturnType(TypeInfos.STRING)
                .setName("toString")
                .setModifiers(ModifierGroups.GLOBAL)
                .setGenerated(Generated.USER)
                .build();
        methods.addNoDuplicatesAllowed(toString).throwIfError();

        VirtualMethodsCreator.create(errorMap, type);
        // This label is filled with the signature's Apex text rather than the Signature object
        // itself.
        assertThat(errorMap, containsMultiErrors(I18nSupport.getLabel("methods.must.override", toString.getSignature().getApexValue())));
    }

    /**
     * Each row pairs Apex source with the single error it must raise. The six rows cover:
     * overriding a non-virtual method, omitting override on a virtual method, overriding a name
     * the parent lacks (m versus m1), narrowing visibility, leaving an abstract method
     * unimplemented, and an equals(Integer) that does not match the object's equals.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
                {
                 "public virtual class Foo { public abstract class fooWrapper{ public void m(){} } class Bar extends FooWrapper { " +
                        "public override void m(){} } }",
                        I18nSupport.getLabel("non.virtual.methods.cannot.override", "void Foo.Bar.m()")
                },
                {
                        "public virtual class Foo { virtual void m(){} class Bar extends Foo { " +
                        "public void m(){} } } ",
                        I18nSupport.getLabel("methods.must.override", "void Foo.Bar.m()")
                },
                {
                        "public virtual class Foo { void m1(){} class Bar extends Foo { " +
                        "public override void m(){} } } ",
                        I18nSupport.getLabel("method.does.not.override", "void Foo.Bar.m()")
                },
                {
                        "public virtual class Foo { public virtual void m(){} class Bar extends Foo { " +
                        "private override void m(){} } } ",
                        I18nSupport.getLabel("cannot.reduce.method.visibility.override", "void Foo.Bar.m()")
                },
                {
                        "public abstract class Foo { abstract void m(); class Bar extends Foo { " +
                        "} } ",
                        I18nSupport.getLabel("class.must.implement.abstract.method", "Foo.Bar", "void Foo.m()")
                },
                {
                        "public virtual class Foo { public override Boolean equals(Integer i){ return true; } }",
                        I18nSupport.getLabel("method.does.not.override", "Boolean Foo.equals(Integer)")
                }
        };
    }

    /**
     * Each row is run through the full parse and validation pipeline with the named parser, and
     * must fail with the given error text.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        ValidationTester tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);

        tester.assertFailure(code, expectedError);
    }
}
