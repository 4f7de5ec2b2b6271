/*
 * Writes a type's class header and metadata while its bytecode is emitted. Builder gathers the
 * defining type, loc, inner compilations and properties; the node is built with no parent and
 * answers getDefiningType from its own field. emit must run while the type's context is on top of
 * the emitter's type stack, since it takes the ClassWriter and the recorded code locations from
 * there; it calls visit first, then writes the constant fields, then the annotation.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.TypeStack;
import apex.jorje.semantic.ast.member.Property;
import apex.jorje.semantic.ast.modifier.SharingType;
import apex.jorje.semantic.ast.modifier.SharingTypeCalculator;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * What a type carries besides its members. Validation checks that the type may declare its type
 * parameters. Emitting writes the class header and records, in constant fields and an annotation,
 * the type arguments of its interfaces, its inner types, its properties, the code locations the
 * compiler added or suppressed, its package id and its sharing.
 */
public class AdditionalInfo extends AstNode {

    /**
     * Every metadata field is private static final, so its String value can be stored as a
     * constant in the class.
     */
    private static final int CONSTANT = Opcodes.ACC_PRIVATE | Opcodes.ACC_STATIC | Opcodes.ACC_FINAL;

    private final TypeInfo definingType;
    private final List<Compilation> innerTypes;
    private final List<Property> properties;

    private AdditionalInfo(Builder builder) {
        super(null, builder.loc);
        definingType = builder.definingType;
        innerTypes = builder.innerTypes;
        properties = builder.properties;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // details may be null; then the type-parameter check is skipped entirely.
        CodeUnitDetails details = definingType.getCodeUnitDetails();
        boolean hasGenericTypes = symbols.getAccessEvaluator().hasApexGenericType();
        // Reports only when the type has arguments, details exist, and GenericTypeInfoUtil refuses
        // them under the current generic-type access.
        if (!definingType.getTypeArguments().isEmpty() && details != null
                && !GenericTypeInfoUtil.typeParametersAllowed(hasGenericTypes, details)) {
            scope.error(getLoc(), "type.parameters.not.supported");
        }
    }

    public void emit(Emitter emitter) {
        // peek leaves the context on the stack for the caller.
        TypeStack.TypeContext context = emitter.getTypeStack().peek();
        ClassWriter writer = context.getClassWriter();
        // Sorted by erased bytecode name, so the interface array and the parameterized-types
        // constant share one order whatever order parents() returns.
        List<TypeInfo> interfaces = definingType.parents().immediateInterfaces().stream()
            .sorted(Comparator.comparing(TypeNameUtil::erasedBytecodeName)).collect(Collectors.toList());
        // ACC_SUPER is added to the type's Java modifiers; the signature argument is null, so type
        // arguments reach the class only through the constant below.
        writer.visit(Opcodes.V1_1, definingType.getModifiers().getJavaModifiers() | Opcodes.ACC_SUPER,
            definingType.getBytecodeName(), null, definingType.parents().superType().getBytecodeName(),
            interfaces.stream().map(TypeNameUtil::erasedBytecodeName).toArray(String[]::new));
        // Interfaces skip this constant; for a class, every interface gets an entry, parameterized
        // or not, e.g. X with arguments P and Q, then Y with none, gives X@P,Q,Y@.
        if (definingType.getUnitType() != UnitType.INTERFACE
                && interfaces.stream().anyMatch(type -> !type.getTypeArguments().isEmpty())) {
            constant(writer, "__sfdcParameterizedTypes", interfaces.stream().map(AdditionalInfo::withArguments)
                .collect(Collectors.joining(",")));
        }
        // Last name segment of each inner type, sorted and comma-joined, e.g. Outer.B and Outer.A
        // give A,B; no inner types gives an empty string, so no field.
        constant(writer, "__sfdcInnerTypes", innerTypes.stream().map(AdditionalInfo::simpleName).sorted()
            .collect(Collectors.joining(",")));
        // Checked here because compress never returns an empty string, so constant alone would
        // still write a field for an empty property list.
        if (!properties.isEmpty()) {
            constant(writer, "__sfdcProperties", compress(properties.stream()
                .map(property -> property.getInfo().encode()).collect(Collectors.joining(","))));
        }
        // Code locations become comma-joined text, e.g. [4, 12] gives 4,12; an empty list writes
        // no field.
        constant(writer, "_sfdcAdditionalCodeLocations", join(context.getAdditionalCodeLocations()));
        constant(writer, "_sfdcSuppressedCodeLocations", join(context.getSuppressedCodeLocations()));
        emitAnnotation(writer);
    }

    /** The package id and a sharing other than inherited go into the additional-type annotation. */
    private void emitAnnotation(ClassWriter writer) {
        CodeUnitDetails details = definingType.getCodeUnitDetails();
        String allPackageId = details == null ? null : details.getSource().getAllPackageId();
        SharingType sharing = SharingTypeCalculator.get().resolve(definingType);
        // Nothing to record, so no annotation is written at all.
        if (allPackageId == null && sharing == SharingType.INHERIT) {
            return;
        }
        AnnotationVisitor annotation = writer.visitAnnotation(InternalTypeInfos.SFDC_ADDITIONAL_TYPE.getTypeSignature(),
            true);
        if (allPackageId != null) {
            annotation.visit("pacAllPackageId", allPackageId);
        }
        if (sharing != SharingType.INHERIT) {
            annotation.visit("withSharingType", sharing.name());
        }
        annotation.visitEnd();
    }

    /** {@code name@argument,argument} for a parameterized interface. */
    private static String withArguments(TypeInfo type) {
        // Arguments use full bytecode names while the interface uses its erased name, so the text
        // before @ matches an entry in the class's interface list.
        return TypeNameUtil.erasedBytecodeName(type) + "@"
            + type.getTypeArguments().stream().map(TypeInfo::getBytecodeName).collect(Collectors.joining(","));
    }

    private static String simpleName(Compilation innerType) {
        String name = innerType.getOutput().getType().getApexName();
        // lastIndexOf gives -1 for a name without a dot, so substring(0) keeps the whole name;
        // Outer.Inner gives Inner.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static String join(List<Integer> lines) {
        return lines.stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    /** A String constant field, written only when it has content. */
    private static void constant(ClassWriter writer, String name, String value) {
        if (!value.isEmpty()) {
            writer.visitField(CONSTANT, name, TypeInfos.STRING.getTypeSignature(), null, value).visitEnd();
        }
    }

    /** The serialized text, gzipped with no operating system recorded, in Base64. */
    private static String compress(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The String is written in Java serialization form before gzip; closing the try finishes
        // the gzip stream, so its trailer is in bytes before toByteArray.
        try (ObjectOutputStream out = new ObjectOutputStream(new GZIPOutputStream(bytes))) {
            out.writeObject(text);
        } catch (IOException e) {
            // Wrapped unchecked so emit need not declare IOException.
            throw new UncheckedIOException(e);
        }
        byte[] gzip = bytes.toByteArray();
        // Index 9 is the gzip header's operating-system byte; forcing it to 0 makes the result
        // depend only on the text.
        gzip[9] = 0;
        return Base64.getEncoder().encodeToString(gzip);
    }

    public static class Builder {
        private TypeInfo definingType;
        private Loc loc;
        /**
         * Default to empty lists, so an unset inner-type or property list writes no field;
         * definingType and loc stay null until set.
         */
        private List<Compilation> innerTypes = List.of();
        private List<Property> properties = List.of();

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        public Builder setLoc(Loc loc) {
            this.loc = loc;
            return this;
        }

        /** Read when emitting, so a list still being filled may be given. */
        public Builder setInnerTypes(List<Compilation> innerTypes) {
            this.innerTypes = innerTypes;
            return this;
        }

        public Builder setProperties(List<Property> properties) {
            this.properties = properties;
            return this;
        }

        /**
         * Set definingType before build; validate, emit and getDefiningType all read it.
         */
        public AdditionalInfo build() {
            return new AdditionalInfo(this);
        }
    }
}
