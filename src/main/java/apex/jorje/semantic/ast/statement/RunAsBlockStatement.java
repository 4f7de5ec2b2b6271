/*
 * Models a System.runAs block. Validation requires exactly one argument whose type is a User
 * record, a system version or a package version, and then validates the body. The statement
 * completes exactly when its body does.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

import java.util.List;

/**
 * {@code System.runAs(arg) { body }}: runs the body as a user or under a version, the one argument.
 */
public class RunAsBlockStatement extends Statement {

    /**
     * Kept as a list even though only one argument is allowed, so a wrong count is reported during
     * validation rather than at construction.
     */
    private final List<Expression> arguments;
    private final BlockStatement body;

    RunAsBlockStatement(AstNode parent, Stmt.RunAsStmt d) {
        super(parent, d.loc);
        arguments = Expression.create(this, d.arguments);
        // Always a block; traversal visits it after the arguments.
        body = new BlockStatement(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Validated first so that argument types are known for the check below.
        validateAll(arguments, symbols, scope);
        // Zero or several arguments are reported at the statement; a single argument of the wrong
        // type is reported at the argument itself.
        if (arguments.size() != 1) {
            scope.error(getLoc(), "invalid.runas");
        } else if (arguments.get(0).getType() != null && !isRunAsType(arguments.get(0).getType())) {
            scope.error(arguments.get(0).getLoc(), "invalid.runas");
        }
        body.validate(symbols, scope);
    }

    private static boolean isRunAsType(TypeInfo type) {
        // Type equivalence, so only these exact types pass and other SObject types do not.
        return TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SOBJECT_USER)
            || TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.SYSTEM_VERSION)
            || TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.PACKAGE_VERSION);
    }

    @Override
    public boolean canComplete() {
        // Delegates to the body, e.g. a runAs block ending in a return cannot complete.
        return body.canComplete();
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
