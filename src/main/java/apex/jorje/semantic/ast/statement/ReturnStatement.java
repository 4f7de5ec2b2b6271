/*
 * Models a return statement and checks it against its owner, which is found by climbing past the
 * enclosing statements. validate first reports at most one placement error: a return from an
 * initializer, a bare return in a non-void method, or a value returned from a constructor, a
 * trigger or a void context. If there is a value, it is then validated and checked against the
 * return type. A return never completes.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.compilation.UserTrigger;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.member.Initializer;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * {@code return;} or {@code return expr;}.
 */
public class ReturnStatement extends Statement {

    /**
     * Null for a bare return, which hasValue reports.
     */
    private final Expression expression;

    ReturnStatement(AstNode parent, Stmt.ReturnStmt d) {
        super(parent, d.loc);
        expression = d.expr.map(e -> Expression.create(this, e)).orElse(null);
    }

    boolean hasValue() {
        return expression != null;
    }

    /**
     * A value is returned only from a method with a value, convertible to its return type; a
     * method with a value returns one. Initializers cannot return, triggers and anonymous code
     * return no value.
     */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Climbs to the first ancestor that is not a statement, e.g. the Method that holds a
        // return nested inside loops and ifs.
        AstNode owner = getParent();
        while (owner instanceof Statement) {
            owner = owner.getParent();
        }
        MethodInfo method = owner instanceof Method ? ((Method) owner).getMethodInfo() : null;
        // Any owner that is not a method, such as a trigger or anonymous code, is treated as void.
        TypeInfo returnType = method == null ? TypeInfos.VOID : method.getReturnType();
        if (owner instanceof Initializer) {
            scope.error(getLoc(), "invalid.return.from.non.method");
        } else if (expression == null) {
            // A bare return is accepted for void and for owners without a method. In an Integer
            // method it reports invalid.return.non.void, and an unresolved return type adds no
            // error.
            if (returnType.isResolved() && !ExpressionTypes.is(returnType, BasicType.VOID)) {
                scope.error(getLoc(), "invalid.return.non.void", returnType);
            }
        } else if (method != null && method.isConstructor()) {
            scope.error(getLoc(), "invalid.constructor.return");
        } else if (owner instanceof UserTrigger) {
            scope.error(getLoc(), "invalid.trigger.return");
        } else if (ExpressionTypes.is(returnType, BasicType.VOID)) {
            scope.error(getLoc(), "invalid.return.void");
        }
        // A value is still validated after a placement error, so errors inside the value are also
        // reported.
        if (expression == null) {
            return;
        }
        expression.validate(symbols, scope);
        TypeInfo type = expression.getType();
        // Runs only for a resolved, non-void return type, because the void case was reported
        // above; e.g. return 'a'; in an Integer method reports illegal.conversion at the value.
        if (type != null && returnType.isResolved() && !ExpressionTypes.is(returnType, BasicType.VOID)
                && !ExpressionTypes.canAssign(this, type, returnType)) {
            scope.error(expression.getLoc(), "illegal.conversion", type, returnType);
        }
    }

    @Override
    public boolean canComplete() {
        return false;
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
