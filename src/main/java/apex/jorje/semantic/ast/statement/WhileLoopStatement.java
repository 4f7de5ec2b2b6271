/*
 * Represents a while loop. The constructor builds a condition expression and a body statement as
 * children from the parsed node. Validation checks the condition and then the body with the same
 * scope, and traversal visits them in that same order.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code while (condition) body}.
 */
public class WhileLoopStatement extends Statement {

    private final Expression condition;
    private final Statement body;

    WhileLoopStatement(AstNode parent, Stmt.WhileStmt d) {
        super(parent, d.loc);
        condition = Expression.create(this, d.condition);
        body = Statement.create(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateCondition(condition, symbols, scope);
        // The body is validated whether or not the condition check passed, so errors in both are
        // reported in one pass.
        body.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // A false visit skips both children, but visitEnd still runs.
        if (visitor.visit(this, scope)) {
            condition.traverse(visitor, scope);
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
