package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code java:a.b.C.m(args)}: all parts, the last is the method.
 */
public class JavaMethodExpression extends Expression {

    private final List<Identifier> names;
    private final List<Expression> arguments;

    JavaMethodExpression(AstNode parent, Expr.JavaMethodCallExpr d) {
        super(parent, d.loc);
        names = d.names;
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateAll(arguments, symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
