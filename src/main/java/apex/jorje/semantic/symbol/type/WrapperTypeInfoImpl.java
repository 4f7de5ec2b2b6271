/*
 * Holds a built-in type together with the Java class behind it, both set through its Builder. The
 * type signature follows that class whenever the class is a primitive.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import org.objectweb.asm.Type;

/**
 * A built-in scalar implemented by a Java class.
 */
public class WrapperTypeInfoImpl extends AbstractTypeInfo implements WrapperTypeInfo {

    private final Class<?> javaType;

    protected WrapperTypeInfoImpl(Builder builder) {
        super(builder);
        javaType = builder.javaType;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public Class<?> getJavaType() {
        return javaType;
    }

    @Override
    public String getTypeSignature() {
        // A primitive class gives its JVM descriptor through ASM, so int gives I. Any other class
        // keeps the signature built from the bytecode name.
        return javaType.isPrimitive() ? Type.getDescriptor(javaType) : super.getTypeSignature();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, WrapperTypeInfoImpl> {
        private Class<?> javaType;

        public Builder setJavaType(Class<?> javaType) {
            this.javaType = javaType;
            return this;
        }

        @Override
        public WrapperTypeInfoImpl build() {
            return new WrapperTypeInfoImpl(this);
        }
    }
}
