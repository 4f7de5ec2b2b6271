/*
 * Types a postfix increment or decrement. It validates the operand and reuses the operand's type
 * when that type is numeric. A known non-numeric operand is reported; an unknown one is left
 * alone.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code ++ --} after an operand, which must be a number; the type is the operand's.
 */
public class PostfixExpression extends Expression {

    private final Expression expression;

    PostfixExpression(AstNode parent, Expr.PostfixExpr d) {
        super(parent, d.loc);
        expression = Expression.create(this, d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        expression.validate(symbols, scope);
        TypeInfo type = expression.getType();
        // An unknown operand type returns without an error, leaving this node untyped as well.
        if (!ExpressionTypes.isKnown(type)) {
            return;
        }
        if (ExpressionTypes.isNumeric(type)) {
            // The result keeps the operand's exact type, so an Integer stays Integer and a Decimal
            // stays Decimal.
            setType(type);
        } else {
            scope.error(getLoc(), "invalid.numeric.postfix.operand", type);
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
