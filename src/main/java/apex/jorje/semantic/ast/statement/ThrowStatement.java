/*
 * Models a throw statement. Validation checks that the thrown value's type is an exception, and
 * the statement never completes.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code throw expr;}.
 */
public class ThrowStatement extends Statement {

    private final Expression expression;

    ThrowStatement(AstNode parent, Stmt.ThrowStmt d) {
        super(parent, d.loc);
        expression = Expression.create(this, d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Validated first so the value's type is known for the check below.
        expression.validate(symbols, scope);
        TypeInfo type = expression.getType();
        // An expression without a type adds no throw error; throw 'oops'; reports
        // invalid.throw.exception naming String.
        if (type != null && !StatementTypes.isException(type)) {
            scope.error(expression.getLoc(), "invalid.throw.exception", type);
        }
    }

    @Override
    public boolean canComplete() {
        // Control never runs past a throw, so a block or branch that ends with one does not
        // complete.
        return false;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
