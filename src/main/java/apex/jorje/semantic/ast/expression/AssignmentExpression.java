package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code target = value}: the target is written, the value must be assignable to it; the type is
 * the target's.
 */
public class AssignmentExpression extends Expression {

    private final Expression target;
    private final Expression value;

    AssignmentExpression(AstNode parent, Expr.AssignExpr d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        value = Expression.create(this, d.value);
    }

    Expression getTarget() {
        return target;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        value.validate(symbols, scope);
        if (ExpressionTypes.isKnown(target.getType()) && ExpressionTypes.isKnown(value.getType())
                && ExpressionTypes.checkAssignment(scope, this, getLoc(), value.getType(), target.getType())) {
            setType(target.getType());
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            value.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
