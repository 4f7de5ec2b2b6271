/*
 * Types a brace-initialized set by handing its values to the shared literal validator, which
 * checks each one against the element type and returns the node's type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code new Set<T>{values}}.
 */
public class NewSetLiteralExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> values;

    NewSetLiteralExpression(AstNode parent, Expr.NewSetLiteralExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        values = Expression.create(this, d.values);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The false flag marks the values as a plain list rather than alternating keys and values.
        // A mismatched value is reported with the set-specific error key.
        setType(CollectionExpressionUtils.validateLiteral(symbols, scope, this, typeRef, values, false,
            "invalid.set.initial.expression.type"));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(values, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
