/*
 * Validates a block statement by statement inside its own local-variable scope and flags the first
 * statement that follows one that cannot complete. When the block is a method body, it also
 * requires a non-void method not to fall off its end. Whether the block can complete is derived
 * from its statements and feeds both that method check and any enclosing statement.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;

/**
 * {@code { statements }}: a scope for the locals declared in it.
 */
public class BlockStatement extends Statement {

    private final List<Statement> statements;

    public BlockStatement(AstNode parent, Stmt.BlockStmt d) {
        super(parent, d.loc);
        statements = create(this, d.statements);
    }

    /** The first statement; null when empty. */
    public Statement first() {
        return statements.isEmpty() ? null : statements.get(0);
    }

    /**
     * Reports the first unreachable statement. Before V202 the statement right after a return and
     * a return without a value are not reported. The body of a method with a value must not
     * complete.
     */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Locals declared here are pushed before any statement is validated and popped after the
        // last one, so they are visible only to later statements of this block.
        symbols.variables().push(new LocalVariableScope());
        boolean legacy = ExpressionTypes.getVersion(this).isLessThan(Version.V202);
        boolean dead = false;
        boolean reported = false;
        Statement previous = null;
        for (Statement statement : statements) {
            // Only one unreachable error is reported per block. In legacy mode, after return x;
            // foo(); bar(); the call foo() is skipped because it follows a return, and bar() is
            // reported. A bare return; after dead code is never reported in that mode.
            if (dead && !reported && (!legacy || !(previous instanceof ReturnStatement) && !isBareReturn(statement))) {
                scope.error(statement.getLoc(), "unreachable.statement");
                reported = true;
            }
            statement.validate(symbols, scope);
            // Deadness sticks once set, so every later statement stays a candidate until one is
            // reported.
            dead |= !statement.canComplete();
            previous = statement;
        }
        symbols.variables().pop();
        // This runs after the pop. A constructor, a void return type or an unresolved return type
        // never triggers the error.
        if (getParent() instanceof Method method && canComplete()) {
            MethodInfo info = method.getMethodInfo();
            TypeInfo type = info.getReturnType();
            if (!info.isConstructor() && type.isResolved() && !ExpressionTypes.is(type, BasicType.VOID)) {
                scope.error(method.getLoc(), "invalid.return.non.void", type);
            }
        }
    }

    private static boolean isBareReturn(Statement statement) {
        return statement instanceof ReturnStatement && !((ReturnStatement) statement).hasValue();
    }

    @Override
    public boolean startsWithConstructorCall() {
        return first() != null && first().startsWithConstructorCall();
    }

    @Override
    public boolean canComplete() {
        return statements.stream().allMatch(Statement::canComplete);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(statements, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
