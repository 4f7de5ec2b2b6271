/*
 * Types a conditional expression: all three parts are validated first, then the condition must be
 * Boolean and the two values must share a common type. A bad condition does not stop the value
 * check, so both errors can appear, but the node then stays untyped.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code condition ? ifTrue : ifFalse}: a Boolean condition; the type both values fit in.
 */
public class TernaryExpression extends Expression {

    private final Expression condition;
    private final Expression ifTrue;
    private final Expression ifFalse;

    TernaryExpression(AstNode parent, Expr.TernaryExpr d) {
        super(parent, d.loc);
        condition = Expression.create(this, d.condition);
        ifTrue = Expression.create(this, d.ifTrue);
        ifFalse = Expression.create(this, d.ifFalse);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        condition.validate(symbols, scope);
        ifTrue.validate(symbols, scope);
        ifFalse.validate(symbols, scope);
        TypeInfo type = condition.getType();
        // An unknown condition type reports nothing here, yet it keeps valid false, so the node
        // will not be typed.
        boolean valid = ExpressionTypes.isKnown(type);
        if (valid && !ExpressionTypes.is(type, BasicType.BOOLEAN)) {
            scope.error(condition.getLoc(), "invalid.condition.type", type);
            valid = false;
        }
        TypeInfo t = ifTrue.getType();
        TypeInfo f = ifFalse.getType();
        // An unknown value type ends the check with no error from this node.
        if (!ExpressionTypes.isKnown(t) || !ExpressionTypes.isKnown(f)) {
            return;
        }
        TypeInfo common = ExpressionTypes.getCommonType(this, t, f);
        if (common == null) {
            // The message arguments are the false type, then the true type.
            scope.error(getLoc(), "incompatible.ternary.expression.types", f, t);
        } else if (valid) {
            // The common type is set only when the condition was known and Boolean.
            setType(common);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            condition.traverse(visitor, scope);
            ifTrue.traverse(visitor, scope);
            ifFalse.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
