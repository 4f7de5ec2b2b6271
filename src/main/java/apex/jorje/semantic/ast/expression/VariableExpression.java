/*
 * Resolves a field access on the value of an expression. The target is validated first, then the
 * field is looked up by name on the target's type, its access is checked, and the bound variable
 * is kept for later readers. When the target is a SOQL query typed as a list, the lookup is on the
 * row type. getReferenceType being STORE marks a write.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code target.name}: a field read from (or written to) the value of an expression.
 */
public class VariableExpression extends Expression {

    private final Expression target;
    private final Identifier name;
    /**
     * Set only by validate, so it is null before validation or after a failed lookup.
     */
    private Variable variable;

    VariableExpression(AstNode parent, Expr.FieldExpr d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        name = d.name;
    }

    /** The expression whose field is read. */
    public Expression getTarget() {
        return target;
    }

    /** The field bound once validated; null when none. */
    public Variable getVariable() {
        return variable;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        // An unknown target type stops here with no error from this node and leaves variable null.
        if (!ExpressionTypes.isKnown(target.getType())) {
            return;
        }
        // A query used as a value stands for its single row.
        TypeInfo owner = target instanceof SoqlExpression && target.getType().getBasicType() == BasicType.LIST
            ? target.getType().getTypeArguments().get(0) : target.getType();
        // The lookup uses OBJECT context from the defining type. For example, [select Name from
        // Account].Name looks up Name on Schema.Account.
        variable = symbols.lookupVariableInfo(getDefiningType(), IdentifierContext.OBJECT, owner, name);
        if (variable == null) {
            scope.error(name.loc, "variable.does.not.exist", name.value);
            return;
        }
        // checkAccess receives the write flag and returns the type set on the node.
        setType(ReferenceExpression.checkAccess(symbols, scope, this, variable, IdentifierContext.OBJECT,
            getReferenceType() == ReferenceType.STORE));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
