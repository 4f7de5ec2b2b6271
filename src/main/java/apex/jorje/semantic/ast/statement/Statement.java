/*
 * Base class for statement nodes, and the factory that builds them. create maps each parsed
 * statement kind to its node class with the given parent, and each node's constructor creates its
 * own children, so a whole body is built top-down. Subclasses override canComplete and
 * startsWithConstructorCall where their control flow differs. validateCondition is the shared
 * Boolean check used by if statements and for loops.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * A statement.
 */
public abstract class Statement extends AstNode {

    /** An empty statement outside any tree, usable as a method body. */
    public static final Statement NOOP = new EmptyStatement(null, Loc._SyntheticLoc());

    protected Statement(AstNode parent, Loc loc) {
        super(parent, loc);
    }

    /** Whether control can run past the statement: not past return, throw, break, continue, or blocks ending so. */
    public boolean canComplete() {
        // Default for statements that fall through; jumps and compound statements override it.
        return true;
    }

    /** Whether the statement begins with a call of a constructor, {@code this(..)} or {@code super(..)}. */
    public boolean startsWithConstructorCall() {
        // Default for every statement kind that does not override it.
        return false;
    }

    /** Validates a condition, which must be a Boolean. */
    static void validateCondition(Expression condition, SymbolResolver symbols, ValidationScope scope) {
        // Validated first so its type is known; a condition with no type adds no condition error.
        condition.validate(symbols, scope);
        TypeInfo type = condition.getType();
        // e.g. if (count) with an Integer count reports invalid.condition.type naming Integer.
        if (type != null && !ExpressionTypes.is(type, BasicType.BOOLEAN)) {
            scope.error(condition.getLoc(), "invalid.condition.type", type);
        }
    }

    public static List<Statement> create(AstNode parent, List<Stmt> stmts) {
        // Keeps source order, and every statement gets the same parent.
        return stmts.stream().map(stmt -> create(parent, stmt)).collect(Collectors.toList());
    }

    /**
     * Every other Stmt kind falls through to the run-as branch, so a kind without its own branch
     * fails with a ClassCastException at the final cast.
     */
    public static Statement create(AstNode parent, Stmt stmt) {
        if (stmt instanceof Stmt.BlockStmt s) {
            return new BlockStatement(parent, s);
        } else if (stmt instanceof Stmt.EmptyStmt s) {
            return new EmptyStatement(parent, s.loc);
        } else if (stmt instanceof Stmt.ExpressionStmt s) {
            return new ExpressionStatement(parent, s);
        } else if (stmt instanceof Stmt.VariableDeclStmt s) {
            return new VariableDeclarationStatements(parent, s.decls);
        } else if (stmt instanceof Stmt.IfStmt s) {
            return new IfElseBlockStatement(parent, s);
        } else if (stmt instanceof Stmt.WhileStmt s) {
            return new WhileLoopStatement(parent, s);
        } else if (stmt instanceof Stmt.DoWhileStmt s) {
            return new DoLoopStatement(parent, s);
        } else if (stmt instanceof Stmt.ForStmt s) {
            return new ForLoopStatement(parent, s);
        } else if (stmt instanceof Stmt.ForEachStmt s) {
            return new ForEachStatement(parent, s);
        } else if (stmt instanceof Stmt.TryStmt s) {
            return new TryCatchFinallyBlockStatement(parent, s);
        } else if (stmt instanceof Stmt.ThrowStmt s) {
            return new ThrowStatement(parent, s);
        } else if (stmt instanceof Stmt.ReturnStmt s) {
            return new ReturnStatement(parent, s);
        } else if (stmt instanceof Stmt.BreakStmt s) {
            return new BreakStatement(parent, s);
        } else if (stmt instanceof Stmt.ContinueStmt s) {
            return new ContinueStatement(parent, s);
        } else if (stmt instanceof Stmt.DmlStmt s) {
            return new DmlStatement(parent, s);
        } else if (stmt instanceof Stmt.MergeStmt s) {
            return new DmlMergeStatement(parent, s);
        }
        return new RunAsBlockStatement(parent, (Stmt.RunAsStmt) stmt);
    }
}
