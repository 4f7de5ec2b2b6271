package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code System.runAs(args) { body }}.
 */
public class RunAsBlockStatement extends Statement {

    private final List<Expression> arguments;
    private final BlockStatement body;

    RunAsBlockStatement(AstNode parent, Stmt.RunAsStmt d) {
        super(parent, d.loc);
        arguments = Expression.create(this, d.arguments);
        body = new BlockStatement(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateAll(arguments, symbols, scope);
        body.validate(symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
