/*
 * Static type rules that expression and statement validation share, each read from the node's
 * defining type and its version. Assignability and common types go through one shared Distance
 * built over the Java type utilities, and the version passed with each query decides which
 * conversion rules apply. checkAssignment is the reporting wrapper: it stays silent when either
 * type is unknown, so an error is reported only once, where it arose. The kind tests compare
 * BasicType values and need a non-null type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.Version;

import java.util.List;

/**
 * The type rules expressions and statements share: conversions under the version of the code,
 * and the kinds operators accept. A null or unresolved type has already been reported and fits
 * everything.
 */
public final class ExpressionTypes {

    /**
     * One instance serves every query; it is built once from JavaTypeInfoUtil.get() when the class
     * loads.
     */
    private static final Distance DISTANCE = new Distance(JavaTypeInfoUtil.get());
    /**
     * The order gives the rank that numericRank returns: Integer 0, Long 1, Double 2, Decimal 3.
     */
    private static final List<BasicType> NUMBERS = List.of(BasicType.INTEGER, BasicType.LONG, BasicType.DOUBLE,
        BasicType.DECIMAL);

    private ExpressionTypes() {
    }

    /** The version of the code the node belongs to. */
    public static Version getVersion(AstNode node) {
        return TypeInfoUtil.getVersion(node.getDefiningType());
    }

    /** Whether the code the node belongs to is trusted. */
    public static boolean isTrusted(AstNode node) {
        CodeUnitDetails details = node.getDefiningType().getCodeUnitDetails();
        // A defining type without code unit details gives false rather than an exception.
        return details != null && details.getSource().isTrusted();
    }

    /** Whether the type is void in code of a version after the last one that allowed a void there. */
    public static boolean isVoidAfter(AstNode node, TypeInfo type, Version lastAllowed) {
        // is reads type.getBasicType(), so type must be non-null; the version is looked up only
        // when the type is void.
        return is(type, BasicType.VOID) && getVersion(node).isGreaterThan(lastAllowed);
    }

    /** Whether a type was told and resolved, so that rules apply to it. */
    public static boolean isKnown(TypeInfo type) {
        return type != null && type.isResolved();
    }

    /**
     * Reports nothing; callers that want an error use checkAssignment.
     */
    public static boolean canAssign(AstNode node, TypeInfo from, TypeInfo to) {
        return DISTANCE.canAssign(getVersion(node), from, to);
    }

    /** Reports illegal.assignment when a value of the one type cannot be held in the other; true when it can. */
    public static boolean checkAssignment(ValidationScope scope, AstNode node, Loc loc, TypeInfo from, TypeInfo to) {
        // An unknown side was already reported where it arose, so it passes. For two known types
        // canAssign decides, and only a false answer reports illegal.assignment at loc and returns
        // false.
        if (!isKnown(from) || !isKnown(to) || canAssign(node, from, to)) {
            return true;
        }
        scope.error(loc, "illegal.assignment", from, to);
        return false;
    }

    /** The type both values fit in; null when none. */
    static TypeInfo getCommonType(AstNode node, TypeInfo left, TypeInfo right) {
        return DISTANCE.getCommonType(getVersion(node), left, right);
    }

    public static boolean is(TypeInfo type, BasicType... kinds) {
        // True when the type's kind is any of the given kinds; with no kinds it is always false.
        return List.of(kinds).contains(type.getBasicType());
    }

    static boolean isNumeric(TypeInfo type) {
        return NUMBERS.contains(type.getBasicType());
    }

    /** A class or interface and an interface: a value of the one may be of the other. */
    static boolean isInterfacePair(TypeInfo left, TypeInfo right) {
        // Both must be Apex classes or interfaces and at least one an interface; two plain classes
        // never pair.
        return is(left, BasicType.APEX_OBJECT) && is(right, BasicType.APEX_OBJECT)
            && (left.getUnitType() == UnitType.INTERFACE || right.getUnitType() == UnitType.INTERFACE);
    }

    /** Integer, Long, Double, Decimal: the wider number holds the narrower. */
    static int numericRank(TypeInfo type) {
        // Gives -1 for a non-numeric type, so in rank comparisons every non-number ranks below
        // Integer.
        return NUMBERS.indexOf(type.getBasicType());
    }
}
