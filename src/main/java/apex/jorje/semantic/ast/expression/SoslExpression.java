package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code [find ...]}: the query text.
 */
public class SoslExpression extends Expression {

    private final String query;

    SoslExpression(AstNode parent, Expr.SoslExpr d) {
        super(parent, d.loc);
        query = d.query;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
