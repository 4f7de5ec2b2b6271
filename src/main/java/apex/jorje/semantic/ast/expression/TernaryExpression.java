package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code condition ? ifTrue : ifFalse}.
 */
public class TernaryExpression extends Expression {

    private final Expression condition;
    private final Expression ifTrue;
    private final Expression ifFalse;

    TernaryExpression(AstNode parent, Expr.TernaryExpr d) {
        super(parent, d.loc);
        condition = Expression.create(this, d.condition);
        ifTrue = Expression.create(this, d.ifTrue);
        ifFalse = Expression.create(this, d.ifFalse);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        condition.validate(symbols, scope);
        ifTrue.validate(symbols, scope);
        ifFalse.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            condition.traverse(visitor, scope);
            ifTrue.traverse(visitor, scope);
            ifFalse.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
