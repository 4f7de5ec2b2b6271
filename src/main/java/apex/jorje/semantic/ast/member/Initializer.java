/*
 * Validates an initializer block with the static context set from its flag for the body's
 * duration, then cleared. The body is wrapped in a BlockStatement when the node is built.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.statement.BlockStatement;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * An initializer block of a type, {@code { .. }} or {@code static { .. }}: code outside any method.
 */
public class Initializer extends AstNode {

    private final boolean isStatic;
    private final BlockStatement body;

    public Initializer(AstNode parent, Stmt.BlockStmt body, boolean isStatic) {
        super(parent, body.loc);
        this.isStatic = isStatic;
        this.body = new BlockStatement(this, body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Lets this and super in a static block report their static-context errors.
        symbols.staticContext().set(isStatic);
        body.validate(symbols, scope);
        // Cleared after the body so the flag does not carry into later members.
        symbols.staticContext().clear();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
