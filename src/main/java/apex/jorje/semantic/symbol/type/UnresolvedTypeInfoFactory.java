/*
 * Builds two kinds of unresolved type: Name for a dotted name and Generic for a generic use, both
 * always reporting isResolved false. Generic reaches visitors as an UnresolvedTypeInfo, so
 * TypeInfoEquivalence applies its unresolved rule to it. UnresolvedErrorCalculator can still read
 * its base and arguments because it remains a GenericTypeInfo.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.member.method.StandardMethodTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.parent.ParentTable;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.Arrays;
import java.util.List;

/**
 * Makes unresolved types: a dotted name that names no type, or a generic use that cannot be
 * instantiated.
 */
public final class UnresolvedTypeInfoFactory {

    /**
     * Created once at class initialization; get() always returns this same object.
     */
    private static final TypeInfo UNRESOLVED = create("!Unresolved!");

    private UnresolvedTypeInfoFactory() {
    }

    /** The unresolved type that names nothing in particular. */
    public static TypeInfo get() {
        return UNRESOLVED;
    }

    public static TypeInfo create(String... nameParts) {
        // The parts are joined with dots, so Foo and Bar give the string Foo.Bar.
        return new Name(new Name.Builder().setApexBytecodeName(String.join(".", nameParts)).setResolvedDefaults());
    }

    public static GenericTypeInfo create(TypeInfo base, TypeInfo... typeArguments) {
        return create(base, Arrays.asList(typeArguments));
    }

    public static GenericTypeInfo create(TypeInfo base, List<TypeInfo> typeArguments) {
        GenericTypeInfo.Builder builder = new Generic.Builder().setParents(ParentTable.EMPTY);
        if (typeArguments.isEmpty()) {
            // Only a use without arguments is given the base's apex name through
            // setApexBytecodeName.
            builder.setApexBytecodeName(base.getApexName());
        }
        // The builder is a Generic.Builder, so the overriding setResolvedDefaults runs even though
        // the chain is typed as GenericTypeInfo.Builder.
        return new Generic(builder.setUnreifiedType(base).setTypeArguments(typeArguments).setResolvedDefaults());
    }

    private static class Name extends AbstractTypeInfo implements UnresolvedTypeInfo {
        Name(Builder builder) {
            super(builder);
        }

        @Override
        public boolean isResolved() {
            return false;
        }

        @Override
        public <T> T accept(TypeInfoVisitor<T> visitor) {
            return visitor.visit(this);
        }

        static class Builder extends AbstractTypeInfo.Builder<Builder, Name> {
            @Override
            public Name build() {
                return new Name(this);
            }
        }
    }

    /** A generic use that failed: its unreified type is the base as written. */
    private static class Generic extends GenericTypeInfo implements UnresolvedTypeInfo {
        Generic(GenericTypeInfo.Builder builder) {
            super(builder);
        }

        @Override
        public boolean isResolved() {
            return false;
        }

        @Override
        public <T> T accept(TypeInfoVisitor<T> visitor) {
            // The cast picks the UnresolvedTypeInfo overload, so this type reaches visitors as
            // unresolved and never as generic.
            return visitor.visit((UnresolvedTypeInfo) this);
        }

        static class Builder extends GenericTypeInfo.Builder {
            @Override
            public Builder setResolvedDefaults() {
                // Sets a fresh StandardMethodTable and a StandardFieldTable after resolve(),
                // before the parent's defaults are applied.
                setMethods(new StandardMethodTable());
                setFields(new StandardFieldTable().resolve());
                super.setResolvedDefaults();
                return this;
            }
        }
    }
}
