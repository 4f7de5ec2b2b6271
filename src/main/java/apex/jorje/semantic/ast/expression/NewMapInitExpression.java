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
 * {@code new Map<K, V>(args)}.
 */
public class NewMapInitExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> arguments;

    NewMapInitExpression(AstNode parent, Expr.NewMapInitExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        arguments = Expression.create(this, d.arguments);
    }

    /**
     * The argument, if any, is a map that assigns to this one or, for Id or String keys, a list of
     * SObjects that go into its values.
     */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo type = CollectionExpressionUtils.resolve(symbols, scope, this, typeRef);
        validateAll(arguments, symbols, scope);
        if (type == null) {
            return;
        }
        TypeInfo key = type.getTypeArguments().get(0);
        TypeInfo value = type.getTypeArguments().get(1);
        for (Expression argument : arguments) {
            TypeInfo given = argument.getType();
            if (given == null) {
                return;
            }
            boolean map = given.getBasicType() == BasicType.MAP && CollectionExpressionUtils.canAssign(this, given, type);
            boolean records = given.getBasicType() == BasicType.LIST
                && (key.getBasicType() == BasicType.ID || key.getBasicType() == BasicType.STRING)
                && given.getTypeArguments().get(0).getBasicType() == BasicType.SOBJECT
                && CollectionExpressionUtils.canAssign(this, given.getTypeArguments().get(0), value);
            if (!map && !records) {
                scope.error(argument.getLoc(), "invalid.map.initializer", given, key, value);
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
