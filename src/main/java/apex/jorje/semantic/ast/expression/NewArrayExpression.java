/*
 * Types an array creation with a size. The element type is wrapped as an array type reference and
 * resolved through the shared collection helper, and the size expression must then be an Integer.
 * The node's type is set only when both types resolve and the size check passes; otherwise it
 * stays unset.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code new T[size]}.
 */
public class NewArrayExpression extends Expression {

    private final TypeRef elementType;
    private final Expression size;

    NewArrayExpression(AstNode parent, Expr.NewArrayExpr d) {
        super(parent, d.loc);
        elementType = d.elementType;
        size = Expression.create(this, d.size);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Builds an array type reference from the element type so it resolves through the same
        // helper as a list type. The error message below reads its first type argument as the
        // element type.
        TypeInfo type = CollectionExpressionUtils.resolve(symbols, scope, this,
            TypeRef._ArrayTypeRef(elementType.getLoc(), elementType));
        size.validate(symbols, scope);
        // No further check or error is made here when either type is missing.
        if (type == null || size.getType() == null) {
            return;
        }
        // Only the Integer basic type counts, so a Long or Decimal size is rejected with the
        // list-initializer message.
        if (size.getType().getBasicType() != BasicType.INTEGER) {
            scope.error(size.getLoc(), "invalid.list.initializer", size.getType(), type.getTypeArguments().get(0));
            return;
        }
        setType(type);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            // Only the size is a child node; the element type is a plain type reference and is not
            // visited.
            size.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
