/*
 * Validates and visits a do-while loop in source order: body first, then condition.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code do body while (condition);}.
 */
public class DoLoopStatement extends Statement {

    private final Statement body;
    private final Expression condition;

    DoLoopStatement(AstNode parent, Stmt.DoWhileStmt d) {
        super(parent, d.loc);
        body = Statement.create(this, d.body);
        condition = Expression.create(this, d.condition);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        body.validate(symbols, scope);
        // The condition is checked after the body, matching the order in which a do loop runs
        // them, and it goes through the shared condition helper.
        validateCondition(condition, symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
            // Children are visited only when visit returns true, but visitEnd is always called.
            condition.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
