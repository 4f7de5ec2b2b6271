/*
 * Types arithmetic, bitwise and shift operators. validate types both operands first; type then
 * dispatches on the operator text to the bitwise, shift or arithmetic rules. Each rule returns a
 * result type, or reports an error and returns null. AssignmentExpression calls type directly with
 * its own operand types, so type must not depend on this node's children.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.services.Version;

/**
 * Arithmetic, bitwise and shift operators. Arithmetic takes numbers, giving the wider; {@code +}
 * with a String concatenates; Date, Time and Datetime add and subtract numbers of days (seconds).
 * Bitwise operators take two Booleans or two integers, shifts two integers; the type is the wider.
 */
public class BinaryExpression extends Expression {

    /** From this version on, void values take no part in arithmetic. */
    private static final Version VOID_ARITHMETIC_CHECKED = Version.V160;

    private final Expression left;
    private final String op;
    private final Expression right;

    BinaryExpression(AstNode parent, Expr.BinaryExpr d) {
        super(parent, d.loc);
        left = Expression.create(this, d.left);
        op = d.op;
        right = Expression.create(this, d.right);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        left.validate(symbols, scope);
        right.validate(symbols, scope);
        TypeInfo l = left.getType();
        TypeInfo r = right.getType();
        // When an operand has no type, nothing further is reported, so an operand's own error is
        // not repeated.
        if (ExpressionTypes.isKnown(l) && ExpressionTypes.isKnown(r)) {
            // After an error, type returns null, and that null is what is set.
            setType(type(scope, l, r));
        }
    }

    /** The type of the operator on operands of the given types; null when an error is reported. */
    TypeInfo type(ValidationScope scope, TypeInfo l, TypeInfo r) {
        return switch (op) {
            // Bitwise operators first try the Boolean rule and then the integral rule.
            case "&", "|", "^" -> bitwise(scope, l, r);
            // A shift needs Integer or Long on both sides, and the result is the wider: Integer <<
            // Long gives Long.
            case "<<", ">>", ">>>" -> isIntegral(l) && isIntegral(r) ? wider(l, r)
                : error(scope, "invalid.shift.operator.arguments", op);
            // Every other operator, including +, -, * and /, falls to the arithmetic rules.
            default -> arithmetic(scope, l, r);
        };
    }

    private TypeInfo bitwise(ValidationScope scope, TypeInfo l, TypeInfo r) {
        // Two Booleans are checked before the integral rule, so Boolean & Boolean gives Boolean; a
        // Boolean mixed with an Integer fails both tests.
        if (ExpressionTypes.is(l, BasicType.BOOLEAN) && ExpressionTypes.is(r, BasicType.BOOLEAN)) {
            return TypeInfos.BOOLEAN;
        }
        return isIntegral(l) && isIntegral(r) ? wider(l, r) : error(scope, "invalid.bitwise.operator.arguments", op);
    }

    private TypeInfo arithmetic(ValidationScope scope, TypeInfo l, TypeInfo r) {
        // The void check applies only at version V160 or later; earlier versions skip it and go on
        // to the rules below.
        if ((ExpressionTypes.is(l, BasicType.VOID) || ExpressionTypes.is(r, BasicType.VOID))
                && !ExpressionTypes.getVersion(this).isLessThan(VOID_ARITHMETIC_CHECKED)) {
            return error(scope, "invalid.void.arithmetic.expression");
        }
        boolean additive = op.equals("+") || op.equals("-");
        // String with + wins before the date rules, so a Date + String gives String. Only the left
        // operand is tested for Date, Time and Datetime: Integer + Date skips these branches and
        // goes to the numeric check.
        if (op.equals("+") && (ExpressionTypes.is(l, BasicType.STRING) || ExpressionTypes.is(r, BasicType.STRING))) {
            return TypeInfos.STRING;
        } else if (additive && ExpressionTypes.is(l, BasicType.DATE)) {
            // The result keeps the left type. Date and Time take only Integer or Long, so Date +
            // 1.5 fails, while Datetime takes any number, so Datetime + 1.5 stays Datetime.
            return isIntegral(r) ? l : error(scope, "invalid.date.operand.expression");
        } else if (additive && ExpressionTypes.is(l, BasicType.TIME)) {
            return isIntegral(r) ? l : error(scope, "invalid.time.operand.expression");
        } else if (additive && ExpressionTypes.is(l, BasicType.DATE_TIME)) {
            return ExpressionTypes.isNumeric(r) ? l : error(scope, "invalid.datetime.operand.expression");
        }
        // For example, Integer * Decimal gives whichever of the two has the higher numeric rank.
        return ExpressionTypes.isNumeric(l) && ExpressionTypes.isNumeric(r) ? wider(l, r)
            : error(scope, "invalid.numeric.arguments.expression");
    }

    private static boolean isIntegral(TypeInfo type) {
        return ExpressionTypes.is(type, BasicType.INTEGER, BasicType.LONG);
    }

    private static TypeInfo wider(TypeInfo l, TypeInfo r) {
        // On equal rank the left type is kept.
        return ExpressionTypes.numericRank(r) > ExpressionTypes.numericRank(l) ? r : l;
    }

    private TypeInfo error(ValidationScope scope, String key, Object... args) {
        // Always returns null, so each rule can return this call directly as its failed result.
        scope.error(getLoc(), key, args);
        return null;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            left.traverse(visitor, scope);
            right.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
