/*
 * Compares two types by double dispatch. The left type's accept returns an Against visitor tagged
 * with its Kind, and the right type's accept calls back into compare with both kinds. compare
 * applies its rules in a fixed order: unresolved, internal, Java, then equal kinds, so an earlier
 * rule wins for mixed pairs. Type arguments are compared by recursing into isEquivalent.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.List;

/**
 * Whether two types stand for the same type. Kinds must match, except that an internal type
 * matches any type of its bytecode name and arguments, and a Java type matches a wrapper of its
 * class or a standard type of its name. Generic types match when their roots match and, once both
 * are fully reified, their arguments match too.
 */
public final class TypeInfoEquivalence {

    /**
     * One tag per visitor method, recording which overload a type dispatched to rather than which
     * Java class it is.
     */
    private enum Kind { STANDARD, WRAPPER, GENERIC, ARGUMENT, INTERNAL, JAVA, SOBJECT, VF, FLOW, UNRESOLVED }

    private TypeInfoEquivalence() {
    }

    public static boolean isEquivalent(TypeInfo left, TypeInfo right) {
        // Identity comes first, so two nulls count as equivalent and a type matches itself without
        // dispatch.
        if (left == right) {
            return true;
        }
        if (left == null || right == null) {
            return false;
        }
        @SuppressWarnings("unchecked")
        TypeInfoVisitor<Boolean> visitor =
            (TypeInfoVisitor<Boolean>) left.accept(CalculateEquivalenceInputTypeVisitor.get());
        // The null check and Boolean.TRUE.equals turn a null from a stubbed accept into false
        // instead of an exception.
        return visitor != null && Boolean.TRUE.equals(right.accept(visitor));
    }

    private static boolean compare(TypeInfo a, Kind ka, TypeInfo b, Kind kb) {
        if (ka == Kind.UNRESOLVED || kb == Kind.UNRESOLVED) {
            // Both sides must be unresolved. Two generic uses match on equivalent unreified bases
            // and arguments. Two plain names match when their apex names are equal ignoring case.
            // A generic never matches a plain name.
            return ka == kb && (a instanceof GenericTypeInfo
                ? b instanceof GenericTypeInfo && isEquivalent(((GenericTypeInfo) a).getUnreifiedType(),
                    ((GenericTypeInfo) b).getUnreifiedType()) && sameArguments(a, b)
                : !(b instanceof GenericTypeInfo) && a.getApexName().equalsIgnoreCase(b.getApexName()));
        }
        if (ka == Kind.INTERNAL || kb == Kind.INTERNAL) {
            // Reached only when neither side is unresolved. The other side's kind is then ignored,
            // and only the bytecode name, ignoring case, and pairwise arguments count.
            return sameName(a, b) && sameArguments(a, b);
        }
        if (ka == Kind.JAVA || kb == Kind.JAVA) {
            // Java against Java or wrapper compares Class objects, so a Java type for String.class
            // matches a wrapper whose Java type is String.class. Against a standard type it
            // compares bytecode names, and any other kind fails.
            Kind other = ka == Kind.JAVA ? kb : ka;
            return other == Kind.JAVA || other == Kind.WRAPPER ? javaClass(a) == javaClass(b)
                : other == Kind.STANDARD && sameName(a, b);
        }
        // From here the kinds must agree, so an SObject never matches a standard type with the
        // same bytecode name.
        if (ka != kb) {
            return false;
        }
        switch (ka) {
            case ARGUMENT:
                return a.getApexName().equalsIgnoreCase(b.getApexName());
            case GENERIC:
                // Roots are compared by bytecode name. Arguments are checked only when
                // GenericTypeInfoUtil reports both sides reified, so a use that is not reified
                // matches any use of the same root.
                return sameName(((GenericTypeInfo) a).getRootUnreifiedType(), ((GenericTypeInfo) b).getRootUnreifiedType())
                    && (!GenericTypeInfoUtil.isReifiedType(a) || !GenericTypeInfoUtil.isReifiedType(b) || sameArguments(a, b));
            default:
                // STANDARD, WRAPPER, SOBJECT, VF and FLOW all compare bytecode names, ignoring
                // case.
                return sameName(a, b);
        }
    }

    private static Class<?> javaClass(TypeInfo type) {
        // Only called when the kinds are JAVA or WRAPPER, so the cast to WrapperTypeInfo holds for
        // any non-Java argument.
        return type instanceof JavaTypeInfo ? ((JavaTypeInfo) type).getJavaClass() : ((WrapperTypeInfo) type).getJavaType();
    }

    private static boolean sameName(TypeInfo a, TypeInfo b) {
        // A null bytecode name on the left never matches, and equalsIgnoreCase with a null right
        // side also gives false.
        return a.getBytecodeName() != null && a.getBytecodeName().equalsIgnoreCase(b.getBytecodeName());
    }

    private static boolean sameArguments(TypeInfo a, TypeInfo b) {
        List<TypeInfo> left = a.getTypeArguments();
        List<TypeInfo> right = b.getTypeArguments();
        // Different counts, such as one argument against two, fail before any recursion.
        if (left.size() != right.size()) {
            return false;
        }
        for (int i = 0; i < left.size(); i++) {
            if (!isEquivalent(left.get(i), right.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gives, for the left type, the visitor that compares a right type with it. Declared to give an
     * Object so that a stubbed accept on a mocked type may answer anything.
     */
    public static class CalculateEquivalenceInputTypeVisitor implements TypeInfoVisitor<Object> {
        /**
         * Holds no state, so one shared instance serves every comparison.
         */
        private static final CalculateEquivalenceInputTypeVisitor INSTANCE = new CalculateEquivalenceInputTypeVisitor();

        public static CalculateEquivalenceInputTypeVisitor get() {
            return INSTANCE;
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(StandardTypeInfo type) {
            return new Against(type, Kind.STANDARD);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(WrapperTypeInfo type) {
            return new Against(type, Kind.WRAPPER);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(GenericTypeInfo type) {
            return new Against(type, Kind.GENERIC);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(ArgumentTypeInfo type) {
            return new Against(type, Kind.ARGUMENT);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(InternalTypeInfo type) {
            return new Against(type, Kind.INTERNAL);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(JavaTypeInfo type) {
            return new Against(type, Kind.JAVA);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(SObjectTypeInfo type) {
            return new Against(type, Kind.SOBJECT);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(VfComponentTypeInfo type) {
            return new Against(type, Kind.VF);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(FlowInterviewTypeInfo type) {
            return new Against(type, Kind.FLOW);
        }

        @Override
        public TypeInfoVisitor<Boolean> visit(UnresolvedTypeInfo type) {
            return new Against(type, Kind.UNRESOLVED);
        }
    }

    /**
     * Made fresh for each comparison; it holds the left type and its kind, so each visit needs
     * only the right type's kind.
     */
    private static final class Against implements TypeInfoVisitor<Boolean> {
        private final TypeInfo left;
        private final Kind kind;

        Against(TypeInfo left, Kind kind) {
            this.left = left;
            this.kind = kind;
        }

        @Override
        public Boolean visit(StandardTypeInfo type) {
            return compare(left, kind, type, Kind.STANDARD);
        }

        @Override
        public Boolean visit(WrapperTypeInfo type) {
            return compare(left, kind, type, Kind.WRAPPER);
        }

        @Override
        public Boolean visit(GenericTypeInfo type) {
            return compare(left, kind, type, Kind.GENERIC);
        }

        @Override
        public Boolean visit(ArgumentTypeInfo type) {
            return compare(left, kind, type, Kind.ARGUMENT);
        }

        @Override
        public Boolean visit(InternalTypeInfo type) {
            return compare(left, kind, type, Kind.INTERNAL);
        }

        @Override
        public Boolean visit(JavaTypeInfo type) {
            return compare(left, kind, type, Kind.JAVA);
        }

        @Override
        public Boolean visit(SObjectTypeInfo type) {
            return compare(left, kind, type, Kind.SOBJECT);
        }

        @Override
        public Boolean visit(VfComponentTypeInfo type) {
            return compare(left, kind, type, Kind.VF);
        }

        @Override
        public Boolean visit(FlowInterviewTypeInfo type) {
            return compare(left, kind, type, Kind.FLOW);
        }

        @Override
        public Boolean visit(UnresolvedTypeInfo type) {
            return compare(left, kind, type, Kind.UNRESOLVED);
        }
    }
}
