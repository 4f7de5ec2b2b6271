/*
 * Stands for a lone semicolon. It has no children and overrides only traversal, which calls visit
 * and then visitEnd.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

/**
 * A lone {@code ;}.
 */
public class EmptyStatement extends Statement {

    EmptyStatement(AstNode parent, Loc loc) {
        super(parent, loc);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
