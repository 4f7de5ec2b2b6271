/*
 * Describes a local variable, parameter or receiver by name, type, modifiers and defining type,
 * built through a builder that checks nothing. It also assigns the local its slot during bytecode
 * emission. The first request in a method allocates a slot from the method context on top of the
 * emitter's stack and records debug information; later requests return the same slot.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.context.Emitter;
import apex.jorje.semantic.ast.context.MethodStack.MethodContext;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.objectweb.asm.Label;

/**
 * A local variable or parameter, or the implicit {@code this}.
 */
public class LocalInfo implements Variable {

    /**
     * The name of the receiver local made by buildThis.
     */
    static final String THIS = "this";

    private final String name;
    private final Loc loc;
    private final TypeInfo type;
    private final ModifierGroup modifiers;
    private final TypeInfo definingType;

    private LocalInfo(Builder builder) {
        name = builder.name;
        loc = builder.loc;
        type = builder.type;
        modifiers = builder.modifiers;
        definingType = builder.definingType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The receiver of an instance method of the type. */
    public static LocalInfo buildThis(TypeInfo type) {
        // Marked final, with the given type as both its type and its defining type.
        return builder().setName(THIS).setType(type).setDefiningType(type)
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.FINAL).build()).build();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Loc getLoc() {
        return loc;
    }

    @Override
    public TypeInfo getType() {
        return type;
    }

    @Override
    public ModifierGroup getModifiers() {
        return modifiers;
    }

    @Override
    public TypeInfo getDefiningType() {
        return definingType;
    }

    /**
     * The slot of the local in the method being emitted; the first request gives it the next
     * slot and declares it for debuggers.
     */
    public int getPosition(Emitter emitter) {
        // The innermost method being emitted; slots belong to that method's context.
        MethodContext context = emitter.getMethodStack().peek();
        int slot = context.getSlot(this);
        // A negative slot means the local has none yet in this context.
        if (slot < 0) {
            slot = context.allocate(this);
            // The label is placed at the point of first use, so the debug range runs from there to
            // the context's end label.
            Label start = new Label();
            context.getGenerator().visitLabel(start);
            // Only the type signature is passed; the generic signature is null.
            context.getGenerator().visitLocalVariable(name, type.getTypeSignature(), null, start, context.getEnd(), slot);
        }
        return slot;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class Builder {
        private String name;
        private Loc loc = Loc._SyntheticLoc();
        private TypeInfo type;
        private ModifierGroup modifiers;
        private TypeInfo definingType;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setName(Identifier name) {
            this.name = name.value;
            this.loc = name.loc;
            return this;
        }

        public Builder setType(TypeInfo type) {
            this.type = type;
            return this;
        }

        public Builder setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return this;
        }

        public Builder setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return this;
        }

        /**
         * Unlike field builders, nothing here is required, and a missing name or type stays null.
         */
        public LocalInfo build() {
            return new LocalInfo(this);
        }
    }
}
