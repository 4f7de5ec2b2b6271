package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

import java.util.List;

/**
 * {@code java:a.b.C.FIELD}: all parts, the last is the field.
 */
public class JavaVariableExpression extends Expression {

    private final List<Identifier> names;

    JavaVariableExpression(AstNode parent, Expr.JavaVariableExpr d) {
        super(parent, d.loc);
        names = d.names;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
