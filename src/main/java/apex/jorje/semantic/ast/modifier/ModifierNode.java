/*
 * Wraps a declaration's modifier group as a tree node so it can be emitted into class output. emit
 * asks the emitter's annotation holder for a developer name and writes one runtime-visible
 * annotation listing each keyword modifier, the real source line and column, and the developer
 * name, skipping the annotation entirely when all three are absent.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.context.AnnotationVisitorHolder;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.AnnotationVisitor;

/**
 * The modifiers of a declaration as a node of the type declaring it. Emitting writes them, the
 * declaration's line and column and the developer name of a method into a runtime-visible
 * annotation on the current writer, when there is any of these to write.
 */
public class ModifierNode extends AstNode {

    /**
     * Held here because the node has no parent to derive it from.
     */
    private final TypeInfo definingType;
    private final ModifierGroup modifiers;

    public ModifierNode(TypeInfo definingType, ModifierGroup modifiers) {
        // No parent node; the node's location is the modifier group's.
        super(null, modifiers.getLoc());
        this.definingType = definingType;
        this.modifiers = modifiers;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    public void emit(Emitter emitter) {
        AnnotationVisitorHolder holder = emitter.getAnnotationVisitor();
        // Annotations are left out; only keyword modifiers are written.
        List<ModifierTypeInfo> written = modifiers.all().stream().filter(ModifierTypeInfo.class::isInstance)
            .map(ModifierTypeInfo.class::cast).collect(Collectors.toList());
        Loc loc = modifiers.getLoc();
        String developerName = holder.getDeveloperName();
        // E.g. a compiler-made member with no keywords, a synthetic location and no developer name
        // writes nothing.
        if (written.isEmpty() && !(loc instanceof Loc.RealLoc) && developerName == null) {
            return;
        }
        // The second argument, true, makes the annotation visible at runtime, as ASM's
        // visitAnnotation defines it.
        AnnotationVisitor annotation = holder.visitAnnotation(InternalTypeInfos.SFDC_MODIFIERS.getTypeSignature(),
            true);
        for (ModifierOrAnnotationTypeInfo modifier : written) {
            // Each modifier becomes a boolean element set to true, named by its bytecode name.
            annotation.visit(modifier.getBytecodeName(), true);
        }
        // Line and column are written only for a real source location.
        if (loc instanceof Loc.RealLoc real) {
            annotation.visit("line", real.line);
            annotation.visit("column", real.column);
        }
        if (developerName != null) {
            annotation.visit("developerName", developerName);
        }
        // ASM requires visitEnd to close the annotation before the writer moves on.
        annotation.visitEnd();
    }
}
