package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * Arithmetic, bitwise and shift operators.
 */
public class BinaryExpression extends Expression {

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
