package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code { statements }}: a scope for the locals declared in it.
 */
public class BlockStatement extends Statement {

    private final List<Statement> statements;

    public BlockStatement(AstNode parent, Stmt.BlockStmt d) {
        super(parent, d.loc);
        statements = create(this, d.statements);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        symbols.variables().push(new LocalVariableScope());
        validateAll(statements, symbols, scope);
        symbols.variables().pop();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(statements, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
