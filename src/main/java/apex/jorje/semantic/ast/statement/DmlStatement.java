package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code insert x;} and the other single-operand DML statements.
 */
public class DmlStatement extends Statement {

    private final DmlOperation operation;
    private final Expression expression;

    DmlStatement(AstNode parent, Stmt.DmlStmt d) {
        super(parent, d.loc);
        operation = DmlOperation.valueOf(d.kind.name());
        expression = Expression.create(this, d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        expression.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
