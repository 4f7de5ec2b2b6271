/*
 * Validates a merge statement. Both operands are validated first; then the master must be a
 * concrete SObject and the duplicates must match it. After that, the operation is checked against
 * the master's type through the shared DML rule.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Stmt;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

/**
 * {@code merge master duplicates;}: the master is a record of a concrete SObject type, the duplicates
 * one of the same type or a list of them, or a list of their ids as Ids or Strings.
 */
public class DmlMergeStatement extends Statement {

    private final Expression target;
    private final Expression source;

    DmlMergeStatement(AstNode parent, Stmt.MergeStmt d) {
        super(parent, d.loc);
        target = Expression.create(this, d.target);
        source = Expression.create(this, d.source);
    }

    /** The master record. */
    public Expression getTarget() {
        return target;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Both operands are validated before either type is read, because the types are taken
        // right after.
        target.validate(symbols, scope);
        source.validate(symbols, scope);
        TypeInfo master = target.getType();
        TypeInfo duplicates = source.getType();
        // An operand without a type stops the check here without adding an error of its own.
        if (master == null || duplicates == null) {
            return;
        }
        if (!StatementTypes.isConcreteSObject(master)) {
            scope.error(target.getLoc(), "merge.requires.concrete.type", master);
            return;
        }
        // Only a list has an element type; for anything else, element is null.
        TypeInfo element = ExpressionTypes.is(duplicates, BasicType.LIST) ? StatementTypes.elementType(duplicates)
            : null;
        boolean ids = element != null && ExpressionTypes.is(element, BasicType.STRING, BasicType.ID);
        // With an Account master, duplicates typed Account, List<Account>, List<Id> or
        // List<String> pass, while List<Contact> reports invalid duplicate records.
        if (!ids && !TypeInfoEquivalence.isEquivalent(duplicates, master)
                && !TypeInfoEquivalence.isEquivalent(element, master)) {
            scope.error(source.getLoc(), "invalid.merge.duplicate.records");
            return;
        }
        // The DML rule is applied to the master's type, never to the duplicates' type.
        DmlStatement.validateOperation(this, DmlOperation.MERGE, master, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            target.traverse(visitor, scope);
            source.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
