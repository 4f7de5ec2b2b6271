package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.Optional;

/**
 * A field declared in source or built in. A static field of a class is emitted under a
 * {@code _static_} prefix.
 */
public class StandardFieldInfo extends AbstractFieldInfo {

    private static final String STATIC_PREFIX = "_static_";

    private final Optional<Expr> value;

    protected StandardFieldInfo(Builder builder) {
        super(builder);
        value = builder.value;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String getBytecodeName() {
        return getModifiers().has(ModifierTypeInfos.STATIC) && getDefiningType().getUnitType() == UnitType.CLASS
            ? STATIC_PREFIX + getName() : getName();
    }

    @Override
    public String getValue() {
        return value.filter(Expr.LiteralExpr.class::isInstance).map(expr -> ((Expr.LiteralExpr) expr).literal)
            .orElse(null);
    }

    /** The type is given either resolved or as a reference, which build(symbols) resolves. */
    public static class Builder extends AbstractFieldInfo.Builder<Builder> {
        private TypeRef typeRef;
        private Optional<Expr> value = Optional.empty();

        @Override
        public Builder setType(TypeInfo type) {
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

        public StandardFieldInfo build() {
            return new StandardFieldInfo(this);
        }

        public StandardFieldInfo build(SymbolResolver symbols) {
            if (type == null && typeRef != null) {
                type = symbols.lookupTypeInfo(definingType, typeRef);
            }
            return build();
        }
    }
}
