/*
 * Types a brace-initialized list or array. A list form must name exactly one type argument; after
 * that, the shared literal validator checks each value against the element type and supplies the
 * node's type.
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
 * {@code new List<T>{values}} or {@code new T[]{values}}.
 */
public class NewListLiteralExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> values;

    NewListLiteralExpression(AstNode parent, Expr.NewListLiteralExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        values = Expression.create(this, d.values);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // A ClassTypeRef with no argument list maps to the default 1 and passes. new List<A,
        // B>{...} has size 2 and is rejected.
        if (typeRef instanceof TypeRef.ClassTypeRef
                && ((TypeRef.ClassTypeRef) typeRef).typeArguments.map(List::size).orElse(1) != 1) {
            scope.error(getLoc(), "invalid.list.init");
            // The values are still validated after the error, so mistakes inside them are reported
            // too and they get their types, though this node stays untyped.
            validateAll(values, symbols, scope);
            return;
        }
        // The false flag marks a plain value list, as opposed to the alternating key and value
        // list the map literal passes.
        setType(CollectionExpressionUtils.validateLiteral(symbols, scope, this, typeRef, values, false,
            "invalid.list.initial.expression.type"));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(values, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
