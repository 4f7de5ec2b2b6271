/*
 * Validates a plain or compound assignment. A compound operator gets a BinaryExpression built from
 * the same parse nodes, and that object is used only for its type rules. validate types target and
 * value, computes the result type either directly or through that operator, and gives the
 * expression the target's type only if the result can be assigned to the target.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code target = value}: the target is written, the value must be assignable to it; the type is
 * the target's. A compound form such as {@code target += value} applies its binary operator's rules
 * to target and value, and the result must be assignable to the target.
 */
public class AssignmentExpression extends Expression {

    private final Expression target;
    private final Expression value;
    /** The binary operator of a compound form, whose operands are never validated; null for {@code =}. */
    private final BinaryExpression operator;

    AssignmentExpression(AstNode parent, Expr.AssignExpr d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        value = Expression.create(this, d.value);
        // A compound operator loses its last character to name the binary operator: "+=" gives "+"
        // and ">>>=" gives ">>>". The new node is built from the same parse nodes but is a
        // separate object from target and value.
        operator = d.op.equals("=") ? null : new BinaryExpression(this,
            Expr._BinaryExpr(d.loc, d.target, d.op.substring(0, d.op.length() - 1), d.value));
    }

    Expression getTarget() {
        return target;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        value.validate(symbols, scope);
        if (ExpressionTypes.isKnown(target.getType()) && ExpressionTypes.isKnown(value.getType())) {
            // For "=", the result is simply the value's type. Otherwise it is the binary
            // operator's rule applied to the target and value types, which is null after that rule
            // has already reported an error.
            TypeInfo result = operator == null ? value.getType() : operator.type(scope, target.getType(),
                value.getType());
            // A null result skips checkAssignment, so no second error follows. For example, an
            // Integer target with "+= 'x'" gives String, and assigning String to Integer then
            // fails.
            if (result != null && ExpressionTypes.checkAssignment(scope, this, getLoc(), result, target.getType())) {
                setType(target.getType());
            }
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            value.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
