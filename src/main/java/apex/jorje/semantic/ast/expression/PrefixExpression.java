/*
 * Types a prefix operator. It validates the operand, then checks the operand's type against the
 * rule for the operator. On success the node gets the operand's type; otherwise an error with an
 * operator-specific key is reported. Unknown operand types stop early without an error, and
 * isIncrement lets other code tell the writing operators from the reading ones.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code + - ! ~ ++ --} before an operand: {@code !} needs a Boolean, {@code ~} an Integer or Long,
 * {@code -}, {@code ++} and {@code --} a number; {@code +} takes anything. The type is the operand's.
 */
public class PrefixExpression extends Expression {

    /**
     * Held as the raw operator text and compared by string equality.
     */
    private final String op;
    private final Expression expression;

    PrefixExpression(AstNode parent, Expr.PrefixExpr d) {
        super(parent, d.loc);
        op = d.op;
        expression = Expression.create(this, d.expr);
    }

    /** Whether the operator writes its operand. */
    boolean isIncrement() {
        return op.equals("++") || op.equals("--");
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        expression.validate(symbols, scope);
        TypeInfo type = expression.getType();
        // With an unknown operand type the node stays untyped and no error is added here.
        if (!ExpressionTypes.isKnown(type)) {
            return;
        }
        switch (op) {
            // The message arguments differ by case: the boolean case passes the operator, the
            // negate case passes nothing, and the bitwise and increment cases pass the type.
            case "!" -> check(scope, ExpressionTypes.is(type, BasicType.BOOLEAN), type,
                "invalid.boolean.prefix.operand", op);
            case "-" -> check(scope, ExpressionTypes.isNumeric(type), type, "invalid.negate.prefix.operand");
            case "~" -> check(scope, ExpressionTypes.is(type, BasicType.INTEGER, BasicType.LONG), type,
                "invalid.type.bitwise.negate", type);
            case "++" -> check(scope, ExpressionTypes.isNumeric(type), type, "invalid.numeric.prefix.increment", type);
            case "--" -> check(scope, ExpressionTypes.isNumeric(type), type, "invalid.numeric.prefix.decrement", type);
            // Any other operator, such as unary plus, accepts every known type unchanged.
            default -> setType(type);
        }
    }

    /**
     * Either sets the type on success or reports the key with its arguments at this node on
     * failure, never both.
     */
    private void check(ValidationScope scope, boolean valid, TypeInfo type, String key, Object... args) {
        if (valid) {
            setType(type);
        } else {
            scope.error(getLoc(), key, args);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
