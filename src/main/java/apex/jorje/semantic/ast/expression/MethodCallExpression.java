package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code name(args)} or {@code target.name(args)}; a dotted name before the method is a reference target.
 */
public class MethodCallExpression extends Expression {

    private final Expression target;
    private final Identifier name;
    private final List<Expression> arguments;

    MethodCallExpression(AstNode parent, Expr.MethodCallExpr d) {
        super(parent, d.loc);
        target = d.target.map(e -> Expression.create(this, e)).orElse(null);
        name = d.name;
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        if (target != null) {
            target.validate(symbols, scope);
        }
        validateAll(arguments, symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            if (target != null) {
                target.traverse(visitor, scope);
            }
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
