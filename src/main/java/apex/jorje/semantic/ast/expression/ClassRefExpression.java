package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code Foo.class}.
 */
public class ClassRefExpression extends Expression {

    private final TypeRef typeRef;

    ClassRefExpression(AstNode parent, Expr.ClassLiteralExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
