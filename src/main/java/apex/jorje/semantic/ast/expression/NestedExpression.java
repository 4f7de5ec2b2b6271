/*
 * Wraps a parenthesized expression as a node whose type is exactly the inner expression's type.
 * Validation and traversal both pass straight to the single child built in the constructor, so the
 * parentheses add no checks of their own.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code (expr)}.
 */
public class NestedExpression extends Expression {

    private final Expression expression;

    NestedExpression(AstNode parent, Expr.ParenExpr d) {
        super(parent, d.loc);
        expression = Expression.create(this, d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        expression.validate(symbols, scope);
        // Copies the inner type after validating it, so whatever the inner expression reports
        // passes up unchanged, including no type.
        setType(expression.getType());
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
