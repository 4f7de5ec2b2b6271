/*
 * Types a map constructor call through the shared init validator, with accepts as the rule for the
 * argument type. A map argument must assign to the constructed map type. A list argument is
 * allowed only when the key type is Id or String, the list's element basic type is SOBJECT, and
 * that element type assigns to the map's value type.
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
        setType(CollectionExpressionUtils.validateInit(symbols, scope, this, typeRef, arguments,
            "invalid.map.initializer", this::accepts));
    }

    private boolean accepts(TypeInfo type, TypeInfo given) {
        // Type argument 0 is the key type and type argument 1 the value type of the constructed
        // map.
        TypeInfo key = type.getTypeArguments().get(0);
        // && binds tighter than ||, so the two alternatives are judged separately. For Map<Id,
        // Account>, a List<Account> passes when its element's basic type is SOBJECT and it assigns
        // to Account. For Map<Integer, Account>, every list is refused.
        return given.getBasicType() == BasicType.MAP && ExpressionTypes.canAssign(this, given, type)
            || given.getBasicType() == BasicType.LIST
                && (key.getBasicType() == BasicType.ID || key.getBasicType() == BasicType.STRING)
                && given.getTypeArguments().get(0).getBasicType() == BasicType.SOBJECT
                && ExpressionTypes.canAssign(this, given.getTypeArguments().get(0), type.getTypeArguments().get(1));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
