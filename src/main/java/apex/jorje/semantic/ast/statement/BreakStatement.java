/*
 * Represents break; with no child nodes. Its error key is handed to the shared loop-jump base, and
 * traversal calls visitEnd whatever visit returns.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code break;}.
 */
public class BreakStatement extends LoopJumpStatement {

    BreakStatement(AstNode parent, Stmt.BreakStmt d) {
        super(parent, d.loc, "invalid.break");
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
