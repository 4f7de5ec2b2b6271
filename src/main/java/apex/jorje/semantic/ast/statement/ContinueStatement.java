package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code continue;}.
 */
public class ContinueStatement extends Statement {

    ContinueStatement(AstNode parent, Stmt.ContinueStmt d) {
        super(parent, d.loc);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        if (!insideLoop(this)) {
            scope.error(getLoc(), "invalid.continue");
        }
    }

    @Override
    public boolean canComplete() {
        return false;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
