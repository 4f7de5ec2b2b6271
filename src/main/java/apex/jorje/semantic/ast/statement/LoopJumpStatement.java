/*
 * Shared base for break and continue. Validation walks up the enclosing statements looking for a
 * loop and, if none is found, reports the error key given by the subclass.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * {@code break;} or {@code continue;}: only within a loop of the same code; it never completes.
 */
abstract class LoopJumpStatement extends Statement {

    /**
     * Message key reported when no loop encloses the statement; each subclass passes its own.
     */
    private final String outsideLoopError;

    LoopJumpStatement(AstNode parent, Loc loc, String outsideLoopError) {
        super(parent, loc);
        this.outsideLoopError = outsideLoopError;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Stops at the first ancestor that is not a Statement, so only loops in the same statement
        // tree count. Any of the four loop kinds satisfies the check, however deeply the jump is
        // nested in ifs or blocks.
        for (AstNode node = getParent(); node instanceof Statement; node = node.getParent()) {
            if (node instanceof WhileLoopStatement || node instanceof DoLoopStatement
                    || node instanceof ForLoopStatement || node instanceof ForEachStatement) {
                return;
            }
        }
        scope.error(getLoc(), outsideLoopError);
    }

    @Override
    public boolean canComplete() {
        // Control never runs past a jump, so an enclosing block that ends with one does not
        // complete either.
        return false;
    }
}
