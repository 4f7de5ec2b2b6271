/*
 * Answers two questions for the resolver: whether a value of one type may be assigned to another,
 * and how far apart they are when ranking overloads. getDistance first asks canAssign, then scores
 * the fit; the array overload scores a whole argument list, and isCloser compares two candidates,
 * where the lower sum wins. getCommonType picks a type both sides of an expression can share. Java
 * types are first mapped to Apex types through apex(), so both meet in the same rules, and several
 * answers depend on the compilation version.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.WrapperTypeInfo;
import apex.jorje.semantic.symbol.type.common.GenericTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.services.Version;

import com.google.common.primitives.Primitives;

import java.util.ArrayList;
import java.util.List;

/**
 * Which types assign to which, and how well an argument type fits a parameter type when binding
 * a call: 0 for the same type, one per step up the parents, 10 to Object, -1 for no fit. Java
 * types are compared as the Apex types the util maps them to.
 */
public class Distance {

    /** The cost of passing a value as Object, whatever its depth; null costs more for a Java type. */
    private static final int TO_OBJECT = 10;
    /**
     * Ordered narrowest to widest, so an index is a rank: Integer 0, Long 1, Double 2, Decimal 3.
     * A widening moves to a higher index, and its distance is the difference of ranks.
     */
    private static final List<BasicType> NUMBERS = List.of(BasicType.INTEGER, BasicType.LONG, BasicType.DOUBLE,
        BasicType.DECIMAL);

    /**
     * Maps Java classes to Apex types; only apex() uses it.
     */
    private final JavaTypeInfoUtil util;

    public Distance(JavaTypeInfoUtil util) {
        this.util = util;
    }

    /** The distance of each input to its target; null when the counts differ or one does not fit. */
    public int[] getDistance(Version version, List<TypeInfo> inputs, List<TypeInfo> targets) {
        // An arity mismatch means the candidate cannot apply at all.
        if (inputs.size() != targets.size()) {
            return null;
        }
        int[] distances = new int[inputs.size()];
        for (int i = 0; i < distances.length; i++) {
            distances[i] = getDistance(version, inputs.get(i), targets.get(i));
            // One argument that cannot fit rejects the whole candidate, so a non-null result holds
            // only non-negative numbers.
            if (distances[i] < 0) {
                return null;
            }
        }
        return distances;
    }

    public int getDistance(Version version, TypeInfo input, TypeInfo target) {
        if (TypeInfoEquivalence.isEquivalent(input, target)) {
            return 0;
        }
        // Checked before canAssign, which would allow it: Decimal to Double scores 2 before V152
        // and does not fit from V152 on.
        if (is(input, BasicType.DECIMAL) && is(target, BasicType.DOUBLE)) {
            return version.isLessThan(Version.V152) ? 2 : -1;
        }
        if (!canAssign(version, input, target)) {
            return -1;
        }
        // Null fits any non-void target; example: null to String scores 1 and null to a Java type
        // 2, so an Apex overload wins a null argument.
        if (is(input, BasicType.NULL)) {
            return target instanceof JavaTypeInfo ? 2 : 1;
        }
        // Between two Java types the score comes from the Java superclass chain.
        if (input instanceof JavaTypeInfo && target instanceof JavaTypeInfo) {
            return javaDistance(((JavaTypeInfo) input).getJavaClass(), ((JavaTypeInfo) target).getJavaClass());
        }
        // Any type to Object costs a flat 10, so a parent a few steps up beats Object.
        if (isObject(apex(target))) {
            return TO_OBJECT;
        }
        // Example: with C extends B extends A, input C to target A scores 2.
        int steps = parentDistance(input, target);
        if (steps > 0) {
            return steps;
        }
        // Reached when the fit comes from conversion rather than parents: a numeric widening
        // scores its rank gap, e.g. Integer to Decimal is 3 - 0 = 3 and Long to Double is 1; every
        // other conversion, such as Id to String or Date to Datetime, scores 1.
        int from = NUMBERS.indexOf(input.getBasicType());
        int to = NUMBERS.indexOf(target.getBasicType());
        return from >= 0 && to > from ? to - from : 1;
    }

    /**
     * Negative when the left distances are closer, positive when the right ones are, 0 for a tie.
     * A null array fits nothing.
     */
    public int isCloser(int[] left, int[] right) {
        if (left == null || right == null) {
            // Both null is a tie; a left that fits beats a right that does not, returning -1.
            if (left == null && right != null) {
                throw new AssertionError("left must not be null when right is not");
            }
            return left == null ? 0 : -1;
        }
        if (left.length != right.length) {
            throw new AssertionError("distances must have equal lengths");
        }
        // Sums the differences, not a per-position win; example: left {0, 3} and right {1, 1} give
        // -1 + 2 = 1, so right is closer.
        int sum = 0;
        for (int i = 0; i < left.length; i++) {
            sum += left[i] - right[i];
        }
        return sum;
    }

    /** The type both values can be held in: Id over String, the wider number, else the one the other assigns to. */
    public TypeInfo getCommonType(Version version, TypeInfo left, TypeInfo right) {
        // Compared as Apex types, but the original argument is returned, so a Java type stays
        // Java.
        TypeInfo l = apex(left);
        TypeInfo r = apex(right);
        if (TypeInfoEquivalence.isEquivalent(l, r)) {
            return left;
        }
        if (isIdAndString(l, r)) {
            // Id with String yields the Id side.
            return is(l, BasicType.ID) ? left : right;
        }
        int leftRank = NUMBERS.indexOf(l.getBasicType());
        int rightRank = NUMBERS.indexOf(r.getBasicType());
        // Two numbers yield the wider one; Integer with Double gives Double.
        if (leftRank >= 0 && rightRank >= 0) {
            return leftRank > rightRank ? left : right;
        }
        // Otherwise the side the other assigns to, preferring right; null when neither assigns.
        return canAssign(version, left, right) ? right : canAssign(version, right, left) ? left : null;
    }

    public boolean canAssign(Version version, TypeInfo input, TypeInfo target) {
        TypeInfo in = apex(input);
        TypeInfo to = apex(target);
        // Null assigns to everything except void.
        if (TypeInfoEquivalence.isEquivalent(in, to) || is(in, BasicType.NULL) && !is(to, BasicType.VOID)) {
            return true;
        }
        // Void never assigns, and nothing assigns to void or to the null type.
        if (is(in, BasicType.VOID) || is(to, BasicType.VOID) || is(to, BasicType.NULL)) {
            return false;
        }
        // Anything goes to Object except an SObject before V164.
        if (isObject(to)) {
            return !is(in, BasicType.SOBJECT) || version.isGreaterThanOrEqual(Version.V164);
        }
        // With Java on either side, the boxed Java classes are compared, so int meets Integer and
        // a subclass assigns to its superclass; WrapperTypeInfo supplies the Java class of an Apex
        // scalar.
        if ((in instanceof JavaTypeInfo || to instanceof JavaTypeInfo) && javaClass(in) != null && javaClass(to) != null
                && Primitives.wrap(javaClass(to)).isAssignableFrom(Primitives.wrap(javaClass(in)))) {
            return true;
        }
        // Before V160, two nested types whose last name segment matches case-insensitively assign
        // to each other, whatever their outer types.
        if (version.isLessThan(Version.V160) && in.getEnclosingType() != null && to.getEnclosingType() != null
                && simpleName(in).equalsIgnoreCase(simpleName(to))) {
            return true;
        }
        // Remaining routes: scalar conversion, collection conversion, any super type or interface,
        // or a specific SObject to the generic SObject.
        return canAssignScalar(in, to) || canAssignCollection(version, in, to) || parentDistance(in, to) > 0
            || is(in, BasicType.SOBJECT) && TypeInfoEquivalence.isEquivalent(to, TypeInfos.SOBJECT);
    }

    private static boolean canAssignScalar(TypeInfo in, TypeInfo to) {
        int from = NUMBERS.indexOf(in.getBasicType());
        int target = NUMBERS.indexOf(to.getBasicType());
        // Index 2 is Double and 3 is Decimal, so Decimal also converts to Double here; Id and
        // String convert both ways; Date widens to Datetime.
        return isIdAndString(in, to) || from >= 0 && (target > from || target == 2 && from == 3)
            || is(in, BasicType.DATE) && is(to, BasicType.DATE_TIME);
    }

    /**
     * Lists and map values convert Id and String, Decimal and Double, and SObject and its kinds;
     * set elements and map keys must match. A list is an Iterable of its kind and, holding
     * SObjects, converts to one of them.
     */
    private boolean canAssignCollection(Version version, TypeInfo in, TypeInfo to) {
        List<TypeInfo> from = in.getTypeArguments();
        List<TypeInfo> target = to.getTypeArguments();
        if (is(in, BasicType.LIST) && is(to, BasicType.SOBJECT)) {
            // Example: List<Account> converts to Account only because its element is an SObject
            // that assigns to the target.
            return is(from.get(0), BasicType.SOBJECT) && canAssign(version, from.get(0), to);
        }
        if (is(in, BasicType.LIST) && to instanceof GenericTypeInfo
                && TypeInfoEquivalence.isEquivalent(((GenericTypeInfo) to).getRootUnreifiedType(), InternalTypeInfos.SYSTEM_ITERABLE)) {
            // An unreified Iterable takes any list; a reified one needs the element to assign,
            // e.g. List<Account> to Iterable<SObject>.
            return !GenericTypeInfoUtil.isReifiedType(to) || canAssign(version, from.get(0), target.get(0));
        }
        // Past the special cases, both must be the same kind of collection with the same non-zero
        // number of type arguments; sets reach the default and fit only when equivalent, which
        // canAssign tests first.
        if (in.getBasicType() != to.getBasicType() || from.size() != target.size() || from.isEmpty()) {
            return false;
        }
        switch (in.getBasicType()) {
            case LIST:
                return isElementAssignable(from.get(0), target.get(0));
            case MAP:
                // Map keys must be equivalent; only the value type may convert.
                return TypeInfoEquivalence.isEquivalent(from.get(0), target.get(0))
                    && isElementAssignable(from.get(1), target.get(1));
            default:
                return false;
        }
    }

    private static boolean isElementAssignable(TypeInfo in, TypeInfo to) {
        // Element conversions work both ways: ranks 2 and up pair Double and Decimal either way,
        // and the generic SObject pairs with any specific one either way.
        return TypeInfoEquivalence.isEquivalent(in, to) || isIdAndString(in, to)
            || NUMBERS.indexOf(in.getBasicType()) >= 2 && NUMBERS.indexOf(to.getBasicType()) >= 2
            || is(in, BasicType.SOBJECT) && is(to, BasicType.SOBJECT)
                && (TypeInfoEquivalence.isEquivalent(in, TypeInfos.SOBJECT) || TypeInfoEquivalence.isEquivalent(to, TypeInfos.SOBJECT));
    }

    /** The steps from the input up its super types and interfaces to the target; -1 when it is not among them. */
    private static int parentDistance(TypeInfo input, TypeInfo target) {
        List<TypeInfo> level = List.of(input);
        // Breadth-first over super type and interfaces, one level per step, so the shortest path
        // is returned; the loop stops after 99 levels even if more remain.
        for (int steps = 1; !level.isEmpty() && steps < TO_OBJECT * TO_OBJECT; steps++) {
            List<TypeInfo> next = new ArrayList<>();
            for (TypeInfo type : level) {
                if (type.parents().superType() != null) {
                    next.add(type.parents().superType());
                }
                next.addAll(type.parents().immediateInterfaces());
            }
            for (TypeInfo parent : next) {
                if (TypeInfoEquivalence.isEquivalent(parent, target)) {
                    return steps;
                }
            }
            level = next;
        }
        return -1;
    }

    private static int javaDistance(Class<?> input, Class<?> target) {
        int steps = 0;
        // Primitives are boxed first so int matches Integer; only the superclass chain is walked,
        // so a target that is not a superclass, such as an interface, scores 1.
        for (Class<?> type = Primitives.wrap(input); type != null; type = type.getSuperclass(), steps++) {
            if (type == Primitives.wrap(target)) {
                return steps;
            }
        }
        return 1;
    }

    /** A Java type as the Apex type it maps to, when it maps to one; a Java primitive or box as the Apex scalar. */
    private TypeInfo apex(TypeInfo type) {
        if (!(type instanceof JavaTypeInfo)) {
            return type;
        }
        Class<?> javaClass = ((JavaTypeInfo) type).getJavaClass();
        // A Java primitive or its box becomes the Apex scalar whose Java type is the boxed class.
        for (TypeInfo scalar : List.of(TypeInfos.INTEGER, TypeInfos.LONG, TypeInfos.DOUBLE, TypeInfos.BOOLEAN)) {
            if (((WrapperTypeInfo) scalar).getJavaType() == Primitives.wrap(javaClass)) {
                return scalar;
            }
        }
        // Other classes go through the util as a parameter type; if it gives no Apex type, the
        // Java type is kept.
        TypeInfo mapped = util.fromJavaType(javaClass, JavaTypeInfoUtil.TypeUsage.AS_PARAMETER);
        return mapped != null ? mapped : type;
    }

    private static Class<?> javaClass(TypeInfo type) {
        return type instanceof JavaTypeInfo ? ((JavaTypeInfo) type).getJavaClass()
            : type instanceof WrapperTypeInfo ? ((WrapperTypeInfo) type).getJavaType() : null;
    }

    private static boolean isObject(TypeInfo type) {
        return TypeInfoEquivalence.isEquivalent(type, TypeInfos.OBJECT);
    }

    private static boolean isIdAndString(TypeInfo left, TypeInfo right) {
        return is(left, BasicType.ID) && is(right, BasicType.STRING) || is(left, BasicType.STRING) && is(right, BasicType.ID);
    }

    private static boolean is(TypeInfo type, BasicType basicType) {
        return type.getBasicType() == basicType;
    }

    private static String simpleName(TypeInfo type) {
        // Keeps the part after the last dot, or the whole name when there is no dot, since
        // lastIndexOf then returns -1.
        return type.getApexName().substring(type.getApexName().lastIndexOf('.') + 1);
    }
}
