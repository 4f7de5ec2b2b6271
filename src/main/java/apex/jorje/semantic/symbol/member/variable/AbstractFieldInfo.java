/*
 * Holds the name, location, type, modifiers and defining type shared by every kind of field. Each
 * subclass extends the self-typed builder with its own setters. The constructor checks the
 * required parts, so no subclass instance exists without them. getBytecodeName and getValue give
 * defaults that subclasses may override.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * What every kind of field holds. Name, type, modifiers and defining type are required.
 */
public abstract class AbstractFieldInfo implements FieldInfo {

    private final String name;
    private final Loc loc;
    private final TypeInfo type;
    private final ModifierGroup modifiers;
    private final TypeInfo definingType;

    protected AbstractFieldInfo(Builder<?> builder) {
        // Runs in the superclass constructor, so a subclass build fails here before any of its own
        // fields are set.
        if (builder.name == null || builder.type == null || builder.modifiers == null || builder.definingType == null) {
            throw new AssertionError("field " + builder.name + " needs a name, a type, modifiers and a defining type");
        }
        name = builder.name;
        loc = builder.loc;
        type = builder.type;
        modifiers = builder.modifiers;
        definingType = builder.definingType;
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
     * By default the emitted name is the source name.
     */
    @Override
    public String getBytecodeName() {
        return name;
    }

    @Override
    public String getValue() {
        // By default a field has no literal initial value.
        return null;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * B is the concrete builder type, so inherited setters return it and a chain can continue to
     * subclass setters such as setLoadEmitter after setName.
     */
    public abstract static class Builder<B extends Builder<B>> {
        protected String name;
        protected Loc loc = Loc._SyntheticLoc();
        protected TypeInfo type;
        protected ModifierGroup modifiers;
        protected TypeInfo definingType;

        @SuppressWarnings("unchecked")
        protected final B self() {
            // The unchecked cast holds as long as each subclass declares itself as B.
            return (B) this;
        }

        public B setName(String name) {
            this.name = name;
            return self();
        }

        /**
         * Takes the location from the identifier; setName(String) leaves the location as it was.
         */
        public B setName(Identifier name) {
            this.name = name.value;
            this.loc = name.loc;
            return self();
        }

        public B setType(TypeInfo type) {
            this.type = type;
            return self();
        }

        public B setModifiers(ModifierGroup modifiers) {
            this.modifiers = modifiers;
            return self();
        }

        public B setDefiningType(TypeInfo definingType) {
            this.definingType = definingType;
            return self();
        }
    }
}
