/*
 * Represents a parsed continue statement as a semantic tree node, which visitors see as a leaf.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * {@code continue;}.
 */
public class ContinueStatement extends LoopJumpStatement {

    ContinueStatement(AstNode parent, Stmt.ContinueStmt d) {
        super(parent, d.loc, "invalid.continue");
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // visitEnd follows visit directly, because no child nodes are traversed between them.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
