package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code merge master duplicates;}.
 */
public class DmlMergeStatement extends Statement {

    private final Expression target;
    private final Expression source;

    DmlMergeStatement(AstNode parent, Stmt.MergeStmt d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        source = Expression.create(this, d.source);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        target.validate(symbols, scope);
        source.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            source.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
