package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code try { } catch (..) { } finally { }}; the catches and the finally block may be absent.
 */
public class TryCatchFinallyBlockStatement extends Statement {

    private final BlockStatement body;
    private final List<CatchBlockStatement> catches;
    private final BlockStatement finallyBlock;

    TryCatchFinallyBlockStatement(AstNode parent, Stmt.TryStmt d) {
        super(parent, d.loc);
        body = new BlockStatement(this, d.body);
        catches = d.catches.stream().map(c -> new CatchBlockStatement(this, c)).collect(Collectors.toList());
        finallyBlock = d.finallyBlock.map(block -> new BlockStatement(this, block)).orElse(null);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        body.validate(symbols, scope);
        validateAll(catches, symbols, scope);
        if (finallyBlock != null) {
            finallyBlock.validate(symbols, scope);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
            traverseAll(catches, visitor, scope);
            if (finallyBlock != null) {
                finallyBlock.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
