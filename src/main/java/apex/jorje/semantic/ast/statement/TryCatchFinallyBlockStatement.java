/*
 * Models a try statement with its body, its catch blocks in source order, and an optional finally
 * block. isCaughtBefore lets a catch block ask whether an earlier catch already handles a type.
 * Validation requires at least one catch or a finally, then validates the body, the catches and
 * the finally in that order.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code try { } catch (..) { } finally { }}; the catches and the finally block may be absent.
 */
public class TryCatchFinallyBlockStatement extends Statement {

    private final BlockStatement body;
    private final List<CatchBlockStatement> catches;
    /**
     * Null when there is no finally; validate, traverse and canComplete all handle that case.
     */
    private final BlockStatement finallyBlock;

    TryCatchFinallyBlockStatement(AstNode parent, Stmt.TryStmt d) {
        super(parent, d.loc);
        body = new BlockStatement(this, d.body);
        catches = d.catches.stream().map(c -> new CatchBlockStatement(this, c)).collect(Collectors.toList());
        finallyBlock = d.finallyBlock.map(block -> new BlockStatement(this, block)).orElse(null);
    }

    /** Whether a catch before the given one catches the type. */
    boolean isCaughtBefore(CatchBlockStatement catchBlock, TypeInfo type) {
        // Looks only at catches before the given one, by its position in the list. With catch
        // (Exception e) first, a later DmlException is found as caught before, and catches without
        // a type are skipped. The given block must be one of these catches, because indexOf
        // returns -1 otherwise and subList then throws.
        return catches.subList(0, catches.indexOf(catchBlock)).stream()
            .anyMatch(earlier -> earlier.getType() != null && TypeInfoUtil.isSubclass(type, earlier.getType()));
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The error is reported but validation goes on, so errors in the body are still found.
        if (catches.isEmpty() && finallyBlock == null) {
            scope.error(getLoc(), "invalid.try.needs.catch.or.finally");
        }
        body.validate(symbols, scope);
        validateAll(catches, symbols, scope);
        if (finallyBlock != null) {
            finallyBlock.validate(symbols, scope);
        }
    }

    @Override
    public boolean canComplete() {
        // Completes if the body or any catch can complete, and the finally, if present, can
        // complete too. try { return; } catch (Exception e) { } completes, while a finally that
        // ends in a throw makes the whole statement not complete.
        return (body.canComplete() || catches.stream().anyMatch(Statement::canComplete))
            && (finallyBlock == null || finallyBlock.canComplete());
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
            traverseAll(catches, visitor, scope);
            if (finallyBlock != null) {
                finallyBlock.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
