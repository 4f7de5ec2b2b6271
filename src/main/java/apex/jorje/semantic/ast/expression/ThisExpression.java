package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code this}.
 */
public class ThisExpression extends Expression {

    ThisExpression(AstNode parent, Expr.ThisExpr d) {
        super(parent, d.loc);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
