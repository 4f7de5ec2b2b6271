/*
 * Validates an expression used as a statement and rejects forms that have no effect. Whether the
 * form may stand alone is decided once, from the parse tree, in the constructor. Validation then
 * reports the misuse only when the expression itself produced no errors.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.SuperMethodCallExpression;
import apex.jorje.semantic.ast.expression.ThisMethodCallExpression;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.Set;

/**
 * An expression evaluated for its effect, which must be one with an effect; an expression with errors is
 * not checked further.
 */
public class ExpressionStatement extends Statement {

    /**
     * These are the only prefix operators allowed as statements; any other prefix form, such as -x
     * or !flag, is rejected.
     */
    private static final Set<String> INCREMENTS = Set.of("++", "--");

    private final Expression expression;
    private final boolean statementExpression;

    ExpressionStatement(AstNode parent, Stmt.ExpressionStmt d) {
        super(parent, d.loc);
        expression = Expression.create(this, d.expr);
        statementExpression = isStatementExpression(d.expr);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Counting errors before and after means that x; reports invalid.expression.statement,
        // while a + b; whose validation already added an error gets no second message.
        int errors = scope.getErrors().get().size();
        expression.validate(symbols, scope);
        if (!statementExpression && scope.getErrors().get().size() == errors) {
            scope.error(getLoc(), "invalid.expression.statement");
        }
    }

    /** Assignments, increments and decrements, calls and instance creations stand as statements. */
    private static boolean isStatementExpression(Expr expr) {
        // Any postfix expression qualifies, but a prefix one qualifies only with ++ or --. All
        // other expression kinds, including binary operators and literals, fall through to false.
        return expr instanceof Expr.AssignExpr || expr instanceof Expr.MethodCallExpr
            || expr instanceof Expr.JavaMethodCallExpr || expr instanceof Expr.ThisCallExpr
            || expr instanceof Expr.SuperCallExpr || expr instanceof Expr.NewObjectExpr
            || expr instanceof Expr.NewKeyValueObjectExpr || expr instanceof Expr.NewListInitExpr
            || expr instanceof Expr.NewSetInitExpr || expr instanceof Expr.NewMapInitExpr
            || expr instanceof Expr.NewArrayExpr || expr instanceof Expr.NewListLiteralExpr
            || expr instanceof Expr.NewSetLiteralExpr || expr instanceof Expr.NewMapLiteralExpr
            || expr instanceof Expr.PostfixExpr
            || expr instanceof Expr.PrefixExpr prefix && INCREMENTS.contains(prefix.op);
    }

    @Override
    public boolean startsWithConstructorCall() {
        // True when the expression is a this(...) or super(...) call; a block relies on this to
        // report that it begins with a constructor call.
        return expression instanceof ThisMethodCallExpression || expression instanceof SuperMethodCallExpression;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
