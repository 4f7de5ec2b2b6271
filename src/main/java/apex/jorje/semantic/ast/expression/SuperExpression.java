/*
 * Types super as the defining type's super type after two checks in order. A static context is
 * reported first; otherwise, use within a constructor call (as isInConstructorCall tells) is
 * reported. This matches ThisExpression, with the super type in place of the defining type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code super}: the object of an instance context seen as its super type, out of reach before
 * this(..) or super(..) has run.
 */
public class SuperExpression extends Expression {

    SuperExpression(AstNode parent, Expr.SuperExpr d) {
        super(parent, d.loc);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        if (symbols.staticContext().isStatic()) {
            scope.error(getLoc(), "invalid.super.static.context");
        } else if (isInConstructorCall(this)) {
            scope.error(getLoc(), "illegal.instance.variable.reference.in.constructor", "super");
        } else {
            // superType may be null, as SuperMethodCallExpression checks, so the node can be left
            // without a type here.
            setType(getDefiningType().parents().superType());
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
