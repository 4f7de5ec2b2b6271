/*
 * Represents a type parameter such as T, with a lower-cased Apex name and java.lang.Object as its
 * bytecode name, built with empty resolved tables.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.Locale;

/**
 * A type parameter of a generic type, such as T. Its name is lower-cased and it is erased to
 * Object.
 */
public class ArgumentTypeInfo extends AbstractTypeInfo {

    protected ArgumentTypeInfo(Builder builder) {
        super(builder);
    }

    /**
     * Locale.ROOT keeps lower-casing independent of the default locale, e.g. "T" becomes "t".
     * GenericTypeInfo.reify() matches parameters by this lower-cased name.
     */
    public static ArgumentTypeInfo create(String name) {
        return new Builder()
            .setApexName(name.toLowerCase(Locale.ROOT))
            .setBytecodeName(TypeNameUtil.OBJECT)
            .setBasicType(BasicType.OBJECT)
            .buildResolved();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Private, so create() is the only way to obtain an instance.
     */
    private static class Builder extends AbstractTypeInfo.Builder<Builder, ArgumentTypeInfo> {
        @Override
        public ArgumentTypeInfo build() {
            return new ArgumentTypeInfo(this);
        }
    }
}
