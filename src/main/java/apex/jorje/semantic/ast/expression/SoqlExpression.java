package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code [select ...]}: the query as parsed, and its {@code :bind} expressions.
 */
public class SoqlExpression extends Expression {

    private final Expr.SoqlExpr query;
    private final List<Expression> binds;

    SoqlExpression(AstNode parent, Expr.SoqlExpr d) {
        super(parent, d.loc);
        query = d;
        binds = create(this, d.binds);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateAll(binds, symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(binds, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
