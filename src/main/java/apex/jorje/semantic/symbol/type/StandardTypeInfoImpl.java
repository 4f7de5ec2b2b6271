/*
 * A concrete type with no state beyond AbstractTypeInfo, and a builder that adds nothing. accept
 * routes visitors to their StandardTypeInfo method, so TypeInfoEquivalence compares such types by
 * bytecode name, ignoring case.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A class, interface, enum, trigger or anonymous unit, or a built-in type compared by name.
 */
public class StandardTypeInfoImpl extends AbstractTypeInfo implements StandardTypeInfo {

    protected StandardTypeInfoImpl(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, StandardTypeInfoImpl> {
        @Override
        public StandardTypeInfoImpl build() {
            return new StandardTypeInfoImpl(this);
        }
    }
}
