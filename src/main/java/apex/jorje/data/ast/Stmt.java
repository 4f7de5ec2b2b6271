/*
 * Models every statement as a nested final subclass of Stmt, each holding its parts in public
 * final fields beside the shared loc. Because the Stmt constructor is private, only these nested
 * classes can extend it, and all construction goes through the static factories, which pass their
 * arguments unchanged and in the same order. Statements nest by reference: blocks, loops, if, try
 * and runAs hold child Stmt or BlockStmt values, and optional parts use Optional rather than null.
 * CatchBlock is Data, not a Stmt, so it appears only inside a TryStmt.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * A statement. Its loc runs from its first token to its last, leaving out a closing {@code ;}.
 */
public abstract class Stmt extends Data {

    public final Loc loc;

    /**
     * Private, so the set of statement kinds is closed to the nested classes below.
     */
    private Stmt(Loc loc) {
        this.loc = loc;
    }

    /**
     * Gives the shared loc; no subclass adds a location of its own.
     */
    public Loc getLoc() {
        return loc;
    }

    /**
     * The single-operand DML operations.
     */
    public enum DmlKind {
        /**
         * Merge is not listed because it takes two operands and has its own MergeStmt.
         */
        INSERT, UPDATE, UPSERT, DELETE, UNDELETE
    }

    /**
     * {@code catch (modifiers Type name) { .. }}.
     */
    public static final class CatchBlock extends Data {
        /**
         * Extends Data rather than Stmt, so it can never stand alone in a block's statements list.
         */
        public final Loc loc;
        public final List<Modifier> modifiers;
        public final TypeRef type;
        public final Identifier variable;
        /**
         * Typed as BlockStmt, not any Stmt, so a catch body is always a block node.
         */
        public final BlockStmt body;

        private CatchBlock(Loc loc, List<Modifier> modifiers, TypeRef type, Identifier variable, BlockStmt body) {
            this.loc = loc;
            this.modifiers = modifiers;
            this.type = type;
            this.variable = variable;
            this.body = body;
        }
    }

    public static CatchBlock _CatchBlock(Loc loc, List<Modifier> modifiers, TypeRef type, Identifier variable,
            BlockStmt body) {
        return new CatchBlock(loc, modifiers, type, variable, body);
    }

    /**
     * Each factory below builds the matching nested class; since every constructor is private,
     * these are the only entry points.
     */
    public static BlockStmt _BlockStmt(Loc loc, List<Stmt> statements) {
        return new BlockStmt(loc, statements);
    }

    public static EmptyStmt _EmptyStmt(Loc loc) {
        return new EmptyStmt(loc);
    }

    public static ExpressionStmt _ExpressionStmt(Loc loc, Expr expr) {
        return new ExpressionStmt(loc, expr);
    }

    public static VariableDeclStmt _VariableDeclStmt(Loc loc, VariableDecls decls) {
        return new VariableDeclStmt(loc, decls);
    }

    /**
     * The else branch is a whole Stmt, so a nested IfStmt can sit there; pass Optional.empty() for
     * no else.
     */
    public static IfStmt _IfStmt(Loc loc, Expr condition, Stmt thenStmt, Optional<Stmt> elseStmt) {
        return new IfStmt(loc, condition, thenStmt, elseStmt);
    }

    public static WhileStmt _WhileStmt(Loc loc, Expr condition, Stmt body) {
        return new WhileStmt(loc, condition, body);
    }

    /**
     * Arguments follow source order, body before condition, unlike _WhileStmt.
     */
    public static DoWhileStmt _DoWhileStmt(Loc loc, Stmt body, Expr condition) {
        return new DoWhileStmt(loc, body, condition);
    }

    /**
     * decls carries a declaring init and inits carries assignment expressions; an empty Optional
     * or list stands for a part left out, and update holds at most one expression.
     */
    public static ForStmt _ForStmt(Loc loc, Optional<VariableDecls> decls, List<Expr> inits, Optional<Expr> condition,
            Optional<Expr> update, Stmt body) {
        return new ForStmt(loc, decls, inits, condition, update, body);
    }

    public static ForEachStmt _ForEachStmt(Loc loc, Optional<TypeRef> type, Identifier variable, Expr iterable,
            Stmt body) {
        return new ForEachStmt(loc, type, variable, iterable, body);
    }

    /**
     * Catch blocks keep their list order; finallyBlock is empty when no finally clause is given.
     */
    public static TryStmt _TryStmt(Loc loc, BlockStmt body, List<CatchBlock> catches,
            Optional<BlockStmt> finallyBlock) {
        return new TryStmt(loc, body, catches, finallyBlock);
    }

    public static ThrowStmt _ThrowStmt(Loc loc, Expr expr) {
        return new ThrowStmt(loc, expr);
    }

    /**
     * An empty Optional stands for a bare return with no value.
     */
    public static ReturnStmt _ReturnStmt(Loc loc, Optional<Expr> expr) {
        return new ReturnStmt(loc, expr);
    }

    public static BreakStmt _BreakStmt(Loc loc) {
        return new BreakStmt(loc);
    }

    public static ContinueStmt _ContinueStmt(Loc loc) {
        return new ContinueStmt(loc);
    }

    /**
     * kind picks one of the five DmlKind values; expr is the one operand.
     */
    public static DmlStmt _DmlStmt(Loc loc, DmlKind kind, Expr expr) {
        return new DmlStmt(loc, kind, expr);
    }

    public static MergeStmt _MergeStmt(Loc loc, Expr target, Expr source) {
        return new MergeStmt(loc, target, source);
    }

    /**
     * arguments are the expressions in the parentheses; the body is always a block.
     */
    public static RunAsStmt _RunAsStmt(Loc loc, List<Expr> arguments, BlockStmt body) {
        return new RunAsStmt(loc, arguments, body);
    }

    public static final class BlockStmt extends Stmt {
        /**
         * Child statements held by reference; an empty list is a block with nothing inside.
         */
        public final List<Stmt> statements;

        private BlockStmt(Loc loc, List<Stmt> statements) {
            super(loc);
            this.statements = statements;
        }
    }

    /**
     * A lone {@code ;}.
     */
    public static final class EmptyStmt extends Stmt {
        private EmptyStmt(Loc loc) {
            super(loc);
        }
    }

    public static final class ExpressionStmt extends Stmt {
        public final Expr expr;

        private ExpressionStmt(Loc loc, Expr expr) {
            super(loc);
            this.expr = expr;
        }
    }

    /**
     * A local declaration; its loc is that of the declarations.
     */
    public static final class VariableDeclStmt extends Stmt {
        public final VariableDecls decls;

        private VariableDeclStmt(Loc loc, VariableDecls decls) {
            super(loc);
            this.decls = decls;
        }
    }

    public static final class IfStmt extends Stmt {
        public final Expr condition;
        public final Stmt thenStmt;
        /**
         * Empty when there is no else branch.
         */
        public final Optional<Stmt> elseStmt;

        private IfStmt(Loc loc, Expr condition, Stmt thenStmt, Optional<Stmt> elseStmt) {
            super(loc);
            this.condition = condition;
            this.thenStmt = thenStmt;
            this.elseStmt = elseStmt;
        }
    }

    public static final class WhileStmt extends Stmt {
        public final Expr condition;
        public final Stmt body;

        private WhileStmt(Loc loc, Expr condition, Stmt body) {
            super(loc);
            this.condition = condition;
            this.body = body;
        }
    }

    public static final class DoWhileStmt extends Stmt {
        public final Stmt body;
        /**
         * Declared after body to match the source order do { body } while (condition).
         */
        public final Expr condition;

        private DoWhileStmt(Loc loc, Stmt body, Expr condition) {
            super(loc);
            this.body = body;
            this.condition = condition;
        }
    }

    /**
     * {@code for (init; condition; update)}: the init is declarations or assignments.
     */
    public static final class ForStmt extends Stmt {
        public final Optional<VariableDecls> decls;
        public final List<Expr> inits;
        public final Optional<Expr> condition;
        public final Optional<Expr> update;
        public final Stmt body;

        private ForStmt(Loc loc, Optional<VariableDecls> decls, List<Expr> inits, Optional<Expr> condition,
                Optional<Expr> update, Stmt body) {
            super(loc);
            this.decls = decls;
            this.inits = inits;
            this.condition = condition;
            this.update = update;
            this.body = body;
        }
    }

    /**
     * {@code for (T x : iterable)}, or {@code for (x : iterable)} on an existing variable (type absent).
     */
    public static final class ForEachStmt extends Stmt {
        public final Optional<TypeRef> type;
        public final Identifier variable;
        public final Expr iterable;
        public final Stmt body;

        private ForEachStmt(Loc loc, Optional<TypeRef> type, Identifier variable, Expr iterable, Stmt body) {
            super(loc);
            this.type = type;
            this.variable = variable;
            this.iterable = iterable;
            this.body = body;
        }
    }

    public static final class TryStmt extends Stmt {
        public final BlockStmt body;
        public final List<CatchBlock> catches;
        public final Optional<BlockStmt> finallyBlock;

        private TryStmt(Loc loc, BlockStmt body, List<CatchBlock> catches, Optional<BlockStmt> finallyBlock) {
            super(loc);
            this.body = body;
            this.catches = catches;
            this.finallyBlock = finallyBlock;
        }
    }

    public static final class ThrowStmt extends Stmt {
        public final Expr expr;

        private ThrowStmt(Loc loc, Expr expr) {
            super(loc);
            this.expr = expr;
        }
    }

    public static final class ReturnStmt extends Stmt {
        public final Optional<Expr> expr;

        private ReturnStmt(Loc loc, Optional<Expr> expr) {
            super(loc);
            this.expr = expr;
        }
    }

    /**
     * Holds only its loc; there is no label field, and ContinueStmt below is the same.
     */
    public static final class BreakStmt extends Stmt {
        private BreakStmt(Loc loc) {
            super(loc);
        }
    }

    public static final class ContinueStmt extends Stmt {
        private ContinueStmt(Loc loc) {
            super(loc);
        }
    }

    /**
     * {@code insert x;} and the other single-operand DML statements.
     */
    public static final class DmlStmt extends Stmt {
        public final DmlKind kind;
        public final Expr expr;

        private DmlStmt(Loc loc, DmlKind kind, Expr expr) {
            super(loc);
            this.kind = kind;
            this.expr = expr;
        }
    }

    /**
     * {@code merge target source;}.
     */
    public static final class MergeStmt extends Stmt {
        public final Expr target;
        public final Expr source;

        private MergeStmt(Loc loc, Expr target, Expr source) {
            super(loc);
            this.target = target;
            this.source = source;
        }
    }

    /**
     * {@code System.runAs(args) { .. }}.
     */
    public static final class RunAsStmt extends Stmt {
        public final List<Expr> arguments;
        public final BlockStmt body;

        private RunAsStmt(Loc loc, List<Expr> arguments, BlockStmt body) {
            super(loc);
            this.arguments = arguments;
            this.body = body;
        }
    }

}
