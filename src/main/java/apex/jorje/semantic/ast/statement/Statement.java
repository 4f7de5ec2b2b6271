package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;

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

    public static List<Statement> create(AstNode parent, List<Stmt> stmts) {
        return stmts.stream().map(stmt -> create(parent, stmt)).collect(Collectors.toList());
    }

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
