/*
 * Models a classic for loop whose init is either a local declaration or a list of expressions,
 * with an optional condition and update. validate pushes a local scope and checks the parts in
 * source order: declarations, init expressions, condition, update, then body. The order matters
 * because the declarations add locals that the later parts use. The scope is popped afterwards so
 * loop locals do not leak, and traversal visits the same parts in the same order.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;

/**
 * {@code for (init; condition; update) body}: the init declares locals or assigns; each part may be
 * absent. The loop is a scope for its locals.
 */
public class ForLoopStatement extends Statement {

    /**
     * Null when the init declares nothing.
     */
    private final VariableDeclarationStatements declarations;
    /**
     * The init expressions, possibly none; an empty list validates and traverses as a no-op.
     */
    private final List<Expression> inits;
    private final Expression condition;
    private final Expression update;
    private final Statement body;

    ForLoopStatement(AstNode parent, Stmt.ForStmt d) {
        super(parent, d.loc);
        declarations = d.decls.map(decls -> new VariableDeclarationStatements(this, decls)).orElse(null);
        inits = Expression.create(this, d.inits);
        condition = d.condition.map(expr -> Expression.create(this, expr)).orElse(null);
        update = d.update.map(expr -> Expression.create(this, expr)).orElse(null);
        body = create(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Every local declared in the init lives in this scope and is dropped by the pop at the
        // end.
        symbols.variables().push(new LocalVariableScope());
        if (declarations != null) {
            declarations.validate(symbols, scope);
        }
        validateAll(inits, symbols, scope);
        if (condition != null) {
            // The condition must be Boolean; an absent condition is not reported.
            validateCondition(condition, symbols, scope);
        }
        if (update != null) {
            // Validated before the body even though it runs after each pass, so it can use the
            // init locals.
            update.validate(symbols, scope);
        }
        body.validate(symbols, scope);
        // Must match the push above on every path, since nothing between them returns early.
        symbols.variables().pop();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            if (declarations != null) {
                declarations.traverse(visitor, scope);
            }
            traverseAll(inits, visitor, scope);
            if (condition != null) {
                condition.traverse(visitor, scope);
            }
            if (update != null) {
                update.traverse(visitor, scope);
            }
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
