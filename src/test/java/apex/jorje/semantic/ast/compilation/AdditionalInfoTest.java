/*
 * Tests that AdditionalInfo, once validated, emits class-level metadata through a mocked ASM
 * ClassWriter: the class header via visit, private static final String fields for parameterized
 * interfaces, inner types, properties and code locations, and annotation values for sharing and
 * package id. setUp stubs a mocked generic type as a plain class named ApexBaseClass. init pushes
 * a TypeContext onto the emitter's TypeStack and builds the AdditionalInfo. walk validates and
 * then emits, and the verify helpers check which writer calls happened. Tests change the shared
 * lists, superType or stubbings before init, because init reads them when it stubs the parent
 * table and builds the unit.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.TypeStack;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.member.PropertyInfo;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.ast.modifier.SharingType;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.CompilationOutput;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;
import apex.jorje.semantic.tester.EmptySymbolProvider;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mockito.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;
import org.powermock.api.mockito.PowerMockito;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.testng.PowerMockTestCase;
import org.powermock.reflect.Whitebox;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.anyInt;
import static org.mockito.Mockito.anyString;
import static org.mockito.Mockito.eq;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/**
 * PowerMock prepares ClassWriter and FieldVisitor so that their mocks can be stubbed through
 * PowerMockito in setUp, including visitField picked by reflection and visitAnnotation stubbed by
 * name.
 */
@PrepareForTest({ClassWriter.class, FieldVisitor.class})
public class AdditionalInfoTest extends PowerMockTestCase {
    // A single type argument T, given to the generic type builders below so that the types they
    // build carry type arguments.
    private static final List<TypeInfo> ARGUMENT_TYPES = ImmutableList.of(ArgumentTypeInfos.T);

    @Mock
    private ClassWriter classWriter;
    @Mock
    private FieldVisitor fieldVisitor;
    @Mock private CodeUnitDetails codeUnitDetails;
    @Mock private GenericTypeInfo type;
    @Mock private ParentTable parents;
    @Mock private Emitter emitter;
    @Mock private SourceFile source;


    private AdditionalInfo additionalInfo;
    private List<Compilation> innerTypes;
    private List<Property> properties;
    private TypeInfo superType;
    private Set<TypeInfo> interfaces;
    private TypeStack.TypeContext context;
    private TypeStack typeStack;
    @Mock
    private AnnotationVisitor annotationVisitor;
    private TestAccessEvaluator accessEvaluator;

    @BeforeMethod
    public void setUp() throws Exception {
        accessEvaluator = new TestAccessEvaluator();
        accessEvaluator.setHasApexGenericType(true);
        innerTypes = new ArrayList<>();
        properties = new ArrayList<>();

        // The defining type is a mock whose code unit details, parents, namespace and modifiers
        // point back at the other mocks, so AdditionalInfo can read the type's name, source and
        // parent table without a real compilation.
        when(codeUnitDetails.getType()).thenReturn(type);
        when(type.accept(Matchers.<TypeInfoVisitor<Boolean>>any())).thenReturn(false);
        when(type.getRootUnreifiedType()).thenReturn(type);
        when(type.getUnitType()).thenReturn(UnitType.CLASS);
        when(type.getModifiers()).thenReturn(ModifierGroups.STATEMENT_EXECUTED);
        when(type.parents()).thenReturn(parents);
        when(type.getNamespace()).thenReturn(Namespaces.EMPTY);
        when(type.getCodeUnitDetails()).thenReturn(codeUnitDetails);
        when(codeUnitDetails.getName()).thenReturn("ApexBaseClass");
        when(codeUnitDetails.getSource()).thenReturn(source);

        superType = TypeInfos.OBJECT;
        interfaces = new HashSet<>();

        // The bytecode and Apex names are borrowed from APEX_OBJECT, so verifyVisit can compare
        // the header name with type.getBytecodeName() on this mock.
        Mockito.stub(type.getBytecodeName()).toReturn(InternalTypeInfos.APEX_OBJECT.getBytecodeName());
        Mockito.stub(type.getApexName()).toReturn(InternalTypeInfos.APEX_OBJECT.getApexName());

        // visitField is looked up with its exact five-parameter signature so doReturn targets that
        // overload; any call to it then returns the single mocked fieldVisitor, whose visitEnd
        // calls verifyVisitField counts.
        Method visitField = Whitebox.getMethod(ClassWriter.class, "visitField",
            new Class[]{int.class, String.class, String.class, String.class, Object.class});
        PowerMockito.doReturn(fieldVisitor).when(classWriter, visitField).withArguments(anyInt(),
            anyString(), anyString(), anyString(), any());

        // Only a visible annotation with the additional-type signature returns the mocked
        // annotationVisitor, which the sharing and package-id tests inspect.
        PowerMockito.when(classWriter, "visitAnnotation", InternalTypeInfos.SFDC_ADDITIONAL_TYPE.getTypeSignature(), true)
                .thenReturn(annotationVisitor);

        // A real TypeStack is handed out by the emitter so that the context pushed in init is what
        // emit finds.
        typeStack = new TypeStack();
        when(emitter.getTypeStack()).thenReturn(typeStack);
    }

    // The parameter shadows the type field, so tests can pass either the mock or a built TypeInfo;
    // superType and interfaces are read here, so tests must set them before calling init.
    private void init(TypeInfo type) {
        when(parents.isResolved()).thenReturn(true);
        when(parents.superType()).thenReturn(superType);
        when(parents.immediateInterfaces()).thenReturn(interfaces);

        // The context is kept in a field so tests can add code locations to it after init, since
        // it does not exist before.
        context = TypeStack.TypeContext.builder()
                .setType(type)
                .setClassWriter(classWriter)
                .build();
        typeStack.push(context);

        additionalInfo = AdditionalInfo.builder()
            .setDefiningType(type)
            .setInnerTypes(innerTypes)
            .setProperties(properties)
            .build();
    }

    // The varargs interfaces shadow the Set field and are the expected bytecode names in the exact
    // order passed to visit; with no arguments an empty array is expected. The name always comes
    // from the mocked type field, and superName from whatever superType held, so testExtendClass
    // expects DATE's bytecode name.
    private void verifyVisit(String ... interfaces) {
        verify(classWriter, times(1)).visit(
            196653,
            ModifierGroups.STATEMENT_EXECUTED.getJavaModifiers() | Opcodes.ACC_SUPER, // access
            type.getBytecodeName(), // name
            null, // signature
            superType.getBytecodeName(), // superName
            interfaces
        );
    }

    // Because exactly one visitEnd is expected on the shared fieldVisitor, each test using this
    // helper must cause only one such field to be written.
    private void verifyVisitField(String fieldName, String value) {
        verify(classWriter, times(1)).visitField(Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL, fieldName, TypeInfos.STRING.getTypeSignature(), null, value);
        verify(fieldVisitor, times(1)).visitEnd();
    }

    private void verifyNoVisitField() {
        verify(classWriter, times(0)).visitField(anyInt(), anyString(), anyString(), anyString(), any());
        verify(fieldVisitor, times(0)).visitEnd();
    }

    // Validation runs first and throwIfAny fails the test on any recorded error, so emit is only
    // reached for a unit that validated cleanly against the empty symbol provider.
    private void walk() {
        SymbolResolver symbols = TestSymbolResolvers.createTestSymbols(EmptySymbolProvider.get(), accessEvaluator, new TestQueryValidators.Noop());
        Errors errors = new Errors();
        additionalInfo.validate(symbols, new ValidationScope(symbols, errors));
        errors.throwIfAny();
        additionalInfo.emit(emitter);
    }

    @Test
    public void testEmptyClass() {
        init(type);
        walk();
        verifyVisit();
        verifyNoVisitField();
    }

    @Test
    public void testExtendClass() {
        // A real StandardTypeInfoImpl wraps the mocked parents; superType is set to DATE before
        // init so that parents.superType() returns it, and with no interfaces, inner types,
        // properties or locations no field is expected.
        TypeInfo type = StandardTypeInfoImpl.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("ApexBaseClass"))
            .setApexBytecodeName(InternalTypeInfos.APEX_OBJECT.getBytecodeName())
            .setParents(parents)
            .buildResolved();
        superType = TypeInfos.DATE;
        init(type);
        walk();
        verifyNoVisitField();
        verifyVisit();
    }

    @Test
    public void testEmitGenericTypesForClasses() {
        TypeInfo type = GenericTypeInfo.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("ApexBaseClass"))
            .setApexBytecodeName(InternalTypeInfos.APEX_OBJECT.getBytecodeName())
            .setModifiers(ModifierGroups.GLOBAL)
            .setParents(parents)
            .setTypeArguments(ARGUMENT_TYPES)
            .buildResolved();

        // One interface is a parameterized form of the defining type with Integer, the other is
        // plain Boolean; the expected field records the parameterized interface with its argument,
        // while the header lists both by bytecode name.
        interfaces.add(GenericTypeInfoFactory.create(type, new TypeInfo[]{TypeInfos.INTEGER}));
        interfaces.add(TypeInfos.BOOLEAN);

        init(type);

        walk();
        verifyVisitField("__sfdcParameterizedTypes", "System/ApexBaseClass@java/lang/Integer,java/lang/Boolean@");
        verifyVisit(type.getBytecodeName(), TypeInfos.BOOLEAN.getBytecodeName());
    }

    @Test
    public void testDoNotEmitGenericTypesForClassesIfNone() {
        // With only non-generic interfaces no parameterized-types field is written; the header
        // expects Boolean before String, which does not rely on the order they were added to the
        // HashSet.
        interfaces.add(TypeInfos.STRING);
        interfaces.add(TypeInfos.BOOLEAN);
        when(type.getUnitType()).thenReturn(UnitType.CLASS);

        init(type);

        walk();
        verifyNoVisitField();
        verifyVisit(TypeInfos.BOOLEAN.getBytecodeName(), TypeInfos.STRING.getBytecodeName());
    }

    @Test
    public void testDoNotEmitGenericTypesForInterfaces() {
        // Same shape as the class case but the unit type is INTERFACE, and the expected outcome is
        // no field while the header still lists both interfaces.
        GenericTypeInfo type = GenericTypeInfo.builder()
            .setFileBase(source, CompilationUnitBuilder.emptyClass("ApexBaseClass"))
            .setApexBytecodeName(InternalTypeInfos.APEX_OBJECT.getBytecodeName())
            .setModifiers(ModifierGroups.GLOBAL)
            .setUnitType(UnitType.INTERFACE)
            .setParents(parents)
            .setTypeArguments(ARGUMENT_TYPES)
            .setBasicType(BasicType.APEX_OBJECT)
            .buildResolved();

        interfaces.add(GenericTypeInfoFactory.create(type, new TypeInfo[]{TypeInfos.INTEGER}));
        interfaces.add(TypeInfos.BOOLEAN);

        when(source.getVersion()).thenReturn(Version.CURRENT);
        when(codeUnitDetails.getSource()).thenReturn(source);

        init(type);

        walk();
        verifyNoVisitField();
        verifyVisit(type.getBytecodeName(), TypeInfos.BOOLEAN.getBytecodeName());

    }

    // Only the pieces AdditionalInfo reads are stubbed: the unit's output type and its Apex name,
    // built as the enclosing Apex name, a dot and the given name.
    private Compilation createInnerType(TypeInfo enclosingType, String name) {
        Compilation unit = Mockito.mock(Compilation.class);
        CompilationOutput output = Mockito.mock(CompilationOutput.class);
        TypeInfo innerType = Mockito.mock(TypeInfo.class);
        String apexName = enclosingType.getApexName() + "." + name;
        when(innerType.getApexName()).thenReturn(apexName);
        when(unit.getOutput()).thenReturn(output);
        when(output.getType()).thenReturn(innerType);
        return unit;
    }

    @Test
    public void testEmitInnerTypes() {
        innerTypes.add(createInnerType(type, "Foo"));
        innerTypes.add(createInnerType(type, "Bar"));
        init(type);
        walk();
        // The expected value drops the enclosing type's prefix from each name, so adding Foo then
        // Bar still yields Bar,Foo.
        verifyVisitField("__sfdcInnerTypes", "Bar,Foo"); // Bar => bytecode name comes first b/c of sort order
        verifyVisit();
    }

    // The property's encoding and its name are both the given string, so two properties are told
    // apart by either.
    private Property createProperty(String encoding) {
        Property property = Mockito.mock(Property.class);
        PropertyInfo info = Mockito.mock(PropertyInfo.class);
        when(property.getInfo()).thenReturn(info);
        when(info.encode()).thenReturn(encoding);
        when(info.getName()).thenReturn(new Identifier(null, encoding));
        return property;
    }

    @Test
    public void testEmitProperties() {
        properties.add(createProperty("encoding1"));
        properties.add(createProperty("encoding2"));
        init(type);
        walk();
        // The expected value is compared as an exact string, so any change in how property
        // encodings are combined, ordered or encoded changes it.
        verifyVisitField("__sfdcProperties", "H4sIAAAAAAAAAFvzloG1hEE4NS85PyUzL91QB8YyAgDu9OJiGgAAAA==");
        verifyVisit();
    }

    @Test
    public void testEmitAdditionalCodeLocations() {
        init(type);
        // Locations are added after init because the context is created there; the expected field
        // joins them with commas in the order added.
        context.addAdditionalCodeLocation(1);
        context.addAdditionalCodeLocation(2);
        context.addAdditionalCodeLocation(7);
        context.addAdditionalCodeLocation(9);
        walk();
        verifyVisitField("_sfdcAdditionalCodeLocations", "1,2,7,9");
        verifyVisit();
    }

    @Test
    public void testEmitSuppressedCodeLocations() {
        init(type);
        context.addSuppressedCodeLocation(1);
        context.addSuppressedCodeLocation(2);
        context.addSuppressedCodeLocation(7);
        context.addSuppressedCodeLocation(9);
        walk();
        verifyVisitField("_sfdcSuppressedCodeLocations", "1,2,7,9");
        verifyVisit();
    }

    @Test
    public void testVisit() {
        // An annotation unit carrying the with-sharing modifier and a package id should write both
        // values onto the annotation visitor.
        when(type.getUnitType()).thenReturn(UnitType.ANNOTATION);
        when(type.getModifiers()).thenReturn(ModifierGroup.builder()
                .addModifiers(ModifierTypeInfos.WITH_SHARING)
                .build());
        when(source.getAllPackageId()).thenReturn("allPackageId");

        init(type);

        walk();

        verify(annotationVisitor, times(1)).visit("pacAllPackageId", "allPackageId");
        verify(annotationVisitor, times(1)).visit("withSharingType", SharingType.WITH.name());
    }

    @Test
    public void testSharingTypeInheritNotVisited() {
        when(type.getUnitType()).thenReturn(UnitType.ANNOTATION);
        // The modifiers carry no sharing keyword and no package id is stubbed, so neither
        // annotation value is expected.
        when(type.getModifiers()).thenReturn(ModifierGroups.STATEMENT_EXECUTED);

        init(type);

        walk();

        verify(annotationVisitor, times(0)).visit(eq("pacAllPackageId"), any());
        verify(annotationVisitor, times(0)).visit(eq("withSharingType"), any());
    }
}
