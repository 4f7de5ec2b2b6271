/*
 * Types logical and comparison operators. validate types both operands, then checks them by
 * operator kind: && and || need two Booleans. Every other operator needs a comparable pair, and
 * exact-equality and ordering operators also test the common type of the pair. Any accepted
 * expression is Boolean.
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

import java.util.Set;

/**
 * Logical and comparison operators, giving a Boolean. {@code &&} and {@code ||} take Booleans. A
 * comparison takes two numbers or two types one converts to; null compares only for equality.
 * Exact equality is for references, not values of the built-in scalar types; ordering is for
 * numbers, strings and times.
 */
public class BooleanExpression extends Expression {

    private static final Set<String> ORDERING = Set.of("<", ">", "<=", ">=");
    private static final Set<String> EXACT = Set.of("===", "!==");
    /**
     * SCALARS and ORDERED differ only by BOOLEAN: a Boolean may not use === and may not be
     * ordered.
     */
    private static final BasicType[] SCALARS = {BasicType.BOOLEAN, BasicType.INTEGER, BasicType.LONG,
        BasicType.DOUBLE, BasicType.DECIMAL, BasicType.STRING, BasicType.ID, BasicType.DATE, BasicType.DATE_TIME,
        BasicType.TIME};
    private static final BasicType[] ORDERED = {BasicType.INTEGER, BasicType.LONG, BasicType.DOUBLE,
        BasicType.DECIMAL, BasicType.STRING, BasicType.ID, BasicType.DATE, BasicType.DATE_TIME, BasicType.TIME};

    private final Expression left;
    private final String op;
    private final Expression right;

    BooleanExpression(AstNode parent, Expr.BooleanExpr d) {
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
        // With an operand untyped, this returns quietly and leaves the expression without a type.
        if (!ExpressionTypes.isKnown(l) || !ExpressionTypes.isKnown(r)) {
            return;
        }
        // Logical operators skip the comparability check entirely.
        if (op.equals("&&") || op.equals("||")) {
            if (!ExpressionTypes.is(l, BasicType.BOOLEAN) || !ExpressionTypes.is(r, BasicType.BOOLEAN)) {
                scope.error(getLoc(), "invalid.logical.type", TypeInfos.BOOLEAN);
                return;
            }
        } else if (!isComparable(l, r)) {
            scope.error(getLoc(), "invalid.comparison.types", l, r);
            return;
        } else if (EXACT.contains(op) || ORDERING.contains(op)) {
            TypeInfo type = commonType(l, r);
            // For example, Integer === Integer has the common type Integer, which is in SCALARS,
            // so it is reported.
            if (EXACT.contains(op) && ExpressionTypes.is(type, SCALARS)) {
                scope.error(getLoc(), "invalid.exact.equality.type", type);
                return;
            } else if (ORDERING.contains(op) && !ExpressionTypes.is(type, ORDERED)) {
                scope.error(getLoc(), "invalid.inequality.type", type);
                return;
            }
        }
        setType(TypeInfos.BOOLEAN);
    }

    private boolean isComparable(TypeInfo l, TypeInfo r) {
        if (ExpressionTypes.is(l, BasicType.NULL) || ExpressionTypes.is(r, BasicType.NULL)) {
            // A null operand makes any pair comparable for equality, whatever the other type, and
            // never comparable for ordering.
            return !ORDERING.contains(op);
        }
        // && binds tighter than ||: the pair is comparable if both are numbers, if either assigns
        // to the other, or if they form an interface pair.
        return ExpressionTypes.isNumeric(l) && ExpressionTypes.isNumeric(r) || ExpressionTypes.canAssign(this, l, r)
            || ExpressionTypes.canAssign(this, r, l) || ExpressionTypes.isInterfacePair(l, r);
    }

    /** The wider number, else the type the other converts to. */
    private TypeInfo commonType(TypeInfo l, TypeInfo r) {
        if (ExpressionTypes.isNumeric(l) && ExpressionTypes.isNumeric(r)) {
            // On equal numeric rank the left type is kept.
            return ExpressionTypes.numericRank(r) > ExpressionTypes.numericRank(l) ? r : l;
        }
        // A null left operand gives the right type, so null === x is judged by x's type. Otherwise
        // the right type is used when the left assigns to it, and the left type in all other
        // cases.
        return ExpressionTypes.is(l, BasicType.NULL) || ExpressionTypes.canAssign(this, l, r) ? r : l;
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
