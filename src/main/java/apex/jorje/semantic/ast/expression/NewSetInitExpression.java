/*
 * Types a set constructor call by giving the shared init validator a rule that accepts only a
 * collection of the set's element type. Unlike the list form, an Integer capacity argument is
 * refused with invalid.set.initializer.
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
 * {@code new Set<T>(args)}.
 */
public class NewSetInitExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> arguments;

    NewSetInitExpression(AstNode parent, Expr.NewSetInitExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        arguments = Expression.create(this, d.arguments);
    }

    /** The argument, if any, is a list or set of the element type. */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        setType(CollectionExpressionUtils.validateInit(symbols, scope, this, typeRef, arguments,
            "invalid.set.initializer",
            (type, given) -> CollectionExpressionUtils.isCollectionOf(this, given, type.getTypeArguments().get(0))));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
