package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code return;} or {@code return expr;}.
 */
public class ReturnStatement extends Statement {

    private final Expression expression;

    ReturnStatement(AstNode parent, Stmt.ReturnStmt d) {
        super(parent, d.loc);
        expression = d.expr.map(e -> Expression.create(this, e)).orElse(null);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        if (expression != null) {
            expression.validate(symbols, scope);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            if (expression != null) {
                expression.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
