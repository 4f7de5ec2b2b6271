/*
 * A built-in type that the compiler creates by itself, kept as its own subclass so that visitors
 * can tell it apart from other kinds of TypeInfo.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A built-in type the compiler names but the symbol provider supplies: the resolver replaces it
 * with the provider's type of the same bytecode name. It is equivalent to any type with that
 * bytecode name and equivalent type arguments.
 */
public class InternalTypeInfo extends AbstractTypeInfo {

    protected InternalTypeInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        // Dispatches to the visitor's InternalTypeInfo overload, so visitors handle these types
        // separately from provider or Java types.
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, InternalTypeInfo> {
        @Override
        public InternalTypeInfo build() {
            return new InternalTypeInfo(this);
        }
    }
}
