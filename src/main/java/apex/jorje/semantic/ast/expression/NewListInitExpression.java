package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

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
        TypeInfo type = CollectionExpressionUtils.resolve(symbols, scope, this, typeRef);
        validateAll(arguments, symbols, scope);
        if (type == null) {
            return;
        }
        TypeInfo element = type.getTypeArguments().get(0);
        for (Expression argument : arguments) {
            TypeInfo given = argument.getType();
            if (given == null) {
                return;
            }
            if (given.getBasicType() != BasicType.INTEGER
                    && !CollectionExpressionUtils.isCollectionOf(this, given, element)) {
                scope.error(argument.getLoc(), "invalid.list.initializer", given, element);
                return;
            }
        }
        setType(type);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
