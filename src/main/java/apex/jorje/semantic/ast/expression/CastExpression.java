/*
 * Resolves and checks the target type, validates the operand, and then accepts a cast either way
 * between the two types or between an interface pair. An accepted cast takes the target type; a
 * rejected one stays untyped.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

/**
 * {@code (Type) expr}: a conversion either way, or between a class or interface and an interface.
 * A Visualforce component cannot be cast.
 */
public class CastExpression extends Expression {

    private final TypeRef typeRef;
    private final Expression expression;

    CastExpression(AstNode parent, Expr.CastExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        expression = Expression.create(this, d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The target type is resolved and checked before the operand is validated, and the operand
        // is validated even when the type is unusable, so errors in both are reported.
        TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        boolean usable = scope.checkType(typeRef.getLoc(), type);
        expression.validate(symbols, scope);
        TypeInfo from = expression.getType();
        if (!usable || !ExpressionTypes.isKnown(from)) {
            return;
        }
        // A Visualforce component operand is rejected before the convertibility test, whatever the
        // target type.
        if (from instanceof VfComponentTypeInfo) {
            scope.error(getLoc(), "invalid.cast.type", from);
        } else if (!ExpressionTypes.canAssign(this, from, type) && !ExpressionTypes.canAssign(this, type, from)
                && !ExpressionTypes.isInterfacePair(from, type)) {
            scope.error(getLoc(), "incompatible.cast.types", from, type);
        } else {
            setType(type);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
