/*
 * Types a list constructor call by passing its type reference, arguments and an acceptance rule to
 * the shared init validator, whose result becomes the node's type. The rule admits an Integer
 * capacity or any collection whose elements are of the list's element type, which is the first
 * type argument.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;

import java.util.List;

/**
 * {@code new List<T>(args)}.
 */
public class NewListInitExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> arguments;

    NewListInitExpression(AstNode parent, Expr.NewListInitExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        arguments = Expression.create(this, d.arguments);
    }

    /** The argument, if any, is an Integer size or a list or set of the element type. */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The lambda gets the resolved list type and the argument's type. For new List<String>(5)
        // the given type is Integer and passes the first test, while a Set argument must pass
        // isCollectionOf against String.
        setType(CollectionExpressionUtils.validateInit(symbols, scope, this, typeRef, arguments,
            "invalid.list.initializer", (type, given) -> given.getBasicType() == BasicType.INTEGER
                || CollectionExpressionUtils.isCollectionOf(this, given, type.getTypeArguments().get(0))));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
