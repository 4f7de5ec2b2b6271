/*
 * Builds its target and index children from the parse node; validate then types them both before
 * checking the pair. The expression gets a type only when the target is a list with a type
 * argument and the index assigns to Integer, and that type is the list's first type argument.
 * traverse visits the target before the index.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * {@code list[index]}: an element of a list (arrays are lists), read or written; the index is an Integer.
 */
public class ArrayExpression extends Expression {

    private final Expression target;
    private final Expression index;

    ArrayExpression(AstNode parent, Expr.IndexExpr d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        index = Expression.create(this, d.index);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        index.validate(symbols, scope);
        TypeInfo list = target.getType();
        TypeInfo indexType = index.getType();
        // If either child failed to get a type, this returns without a new error, so a failure is
        // not reported twice and this expression stays untyped.
        if (!ExpressionTypes.isKnown(list) || !ExpressionTypes.isKnown(indexType)) {
            return;
        }
        // A list type with no type arguments counts as invalid too, because there is no element
        // type to give.
        if (!ExpressionTypes.is(list, BasicType.LIST) || list.getTypeArguments().isEmpty()) {
            scope.error(target.getLoc(), "invalid.list.type", list);
        } else if (!ExpressionTypes.canAssign(this, indexType, TypeInfos.INTEGER)) {
            scope.error(index.getLoc(), "invalid.list.index.type", TypeInfos.INTEGER, indexType);
        } else {
            // For example, a List<String> target with an Integer index gives this expression the
            // type String.
            setType(list.getTypeArguments().get(0));
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            index.traverse(visitor, scope);
        }
        // visitEnd runs even when visit returned false and the children were skipped.
        visitor.visitEnd(this, scope);
    }
}
