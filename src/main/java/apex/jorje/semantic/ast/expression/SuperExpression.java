package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code super}, as the target of a method call or field read.
 */
public class SuperExpression extends Expression {

    SuperExpression(AstNode parent, Expr.SuperExpr d) {
        super(parent, d.loc);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
