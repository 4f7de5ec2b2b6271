package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code target[index]}.
 */
public class ArrayExpression extends Expression {

    private final Expression target;
    private final Expression index;

    ArrayExpression(AstNode parent, Expr.IndexExpr d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        index = Expression.create(this, d.index);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        index.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            index.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
