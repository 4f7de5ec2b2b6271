/*
 * Adds to the common field parts an optional initializer expression and, for a property, the
 * modifiers of its accessors. The emitted name and the literal value are worked out from these
 * when asked for. The builder takes the type either already resolved or as a reference, never
 * both. build(symbols) resolves a reference before the common checks run.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.Optional;

/**
 * A field declared in source or built in, or the field of a property, which knows the modifiers
 * of its accessors. A static field of a class is emitted under a {@code _static_} prefix.
 */
public class StandardFieldInfo extends AbstractFieldInfo {

    /**
     * Static fields of a class are emitted with this prefix before the name.
     */
    private static final String STATIC_PREFIX = "_static_";

    private final Optional<Expr> value;
    private final boolean property;
    private final ModifierGroup getter;
    private final ModifierGroup setter;

    protected StandardFieldInfo(Builder builder) {
        super(builder);
        value = builder.value;
        property = builder.property;
        getter = builder.getter;
        setter = builder.setter;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getBytecodeName() {
        // Example: a static field count of a class gives _static_count, while the same field in an
        // interface, or a non-static count, stays count.
        return getModifiers().has(ModifierTypeInfos.STATIC) && getDefiningType().getUnitType() == UnitType.CLASS
            ? STATIC_PREFIX + getName() : getName();
    }

    public boolean isProperty() {
        return property;
    }

    /** The modifiers of a property's getter; null when it has none. */
    public ModifierGroup getGetterModifiers() {
        return getter;
    }

    /** The modifiers of a property's setter; null when it has none. */
    public ModifierGroup getSetterModifiers() {
        return setter;
    }

    @Override
    public String getValue() {
        // Only a literal initializer gives a value; any other expression, or none, gives null.
        return value.filter(Expr.LiteralExpr.class::isInstance).map(expr -> ((Expr.LiteralExpr) expr).literal)
            .orElse(null);
    }

    /** The type is given either resolved or as a reference, which build(symbols) resolves. */
    public static class Builder extends AbstractFieldInfo.Builder<Builder> {
        private TypeRef typeRef;
        /**
         * Empty by default, so getValue returns null.
         */
        private Optional<Expr> value = Optional.empty();
        private boolean property;
        private ModifierGroup getter;
        private ModifierGroup setter;

        @Override
        public Builder setType(TypeInfo type) {
            // The type and the type reference exclude each other, whichever is set first.
            if (typeRef != null) {
                throw new AssertionError("field " + name + " already has a type reference");
            }
            return super.setType(type);
        }

        public Builder setTypeRef(TypeRef typeRef) {
            if (type != null) {
                throw new AssertionError("field " + name + " already has a type");
            }
            this.typeRef = typeRef;
            return this;
        }

        public Builder setValue(Optional<Expr> value) {
            this.value = value;
            return this;
        }

        /** Makes the field a property's, with the modifiers of its accessors (null for one not written). */
        public Builder setAccessors(ModifierGroup getter, ModifierGroup setter) {
            // Either accessor may be null, and the field is still marked as a property.
            this.property = true;
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public StandardFieldInfo build() {
            // Uses the type as set: if only a type reference was given, the type stays null and
            // the AbstractFieldInfo check fails.
            return new StandardFieldInfo(this);
        }

        public StandardFieldInfo build(SymbolResolver symbols) {
            if (type == null && typeRef != null) {
                // Looked up relative to the defining type, so the defining type must be set before
                // this build.
                type = symbols.lookupTypeInfo(definingType, typeRef);
            }
            return build();
        }
    }
}
