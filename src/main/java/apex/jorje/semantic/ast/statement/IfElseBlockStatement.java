/*
 * Models an if statement with an optional else branch. Validation checks that the condition is
 * Boolean and then validates each branch. Traversal visits the condition, the then branch and then
 * the else branch.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code if (condition) then else otherwise}; the else part may be absent.
 */
public class IfElseBlockStatement extends Statement {

    private final Expression condition;
    private final Statement thenStatement;
    private final Statement elseStatement;

    IfElseBlockStatement(AstNode parent, Stmt.IfStmt d) {
        super(parent, d.loc);
        condition = Expression.create(this, d.condition);
        thenStatement = Statement.create(this, d.thenStmt);
        // Null when there is no else; validate, traverse and canComplete all handle that case.
        elseStatement = d.elseStmt.map(s -> Statement.create(this, s)).orElse(null);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Shared Boolean check: an Integer condition reports invalid.condition.type.
        validateCondition(condition, symbols, scope);
        thenStatement.validate(symbols, scope);
        if (elseStatement != null) {
            elseStatement.validate(symbols, scope);
        }
    }

    @Override
    public boolean canComplete() {
        // With no else, the statement can always complete, because the condition may be false.
        // With both branches it completes if either one does: if (c) return 1; else return 2;
        // cannot complete, while if (c) return 1; else x = 2; can.
        return elseStatement == null || thenStatement.canComplete() || elseStatement.canComplete();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            condition.traverse(visitor, scope);
            thenStatement.traverse(visitor, scope);
            if (elseStatement != null) {
                elseStatement.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
