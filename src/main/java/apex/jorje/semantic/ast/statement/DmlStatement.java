/*
 * Validates a single-operand DML statement such as insert. The operand is validated and reduced to
 * its SObject type, and then the operation is checked against that type's metadata.
 * validateOperation is shared with the merge statement, which passes its master type.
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
import apex.jorje.semantic.symbol.type.SObjectMetadata;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code insert x;} and the other single-operand DML statements, on an SObject or a list of
 * SObjects whose type supports the operation.
 */
public class DmlStatement extends Statement {

    private final DmlOperation operation;
    private final Expression expression;

    DmlStatement(AstNode parent, Stmt.DmlStmt d) {
        super(parent, d.loc);
        // The parsed kind is mapped to DmlOperation by constant name, so every kind needs a
        // constant of the same name or valueOf throws IllegalArgumentException.
        operation = DmlOperation.valueOf(d.kind.name());
        expression = Expression.create(this, d.expr);
    }

    public DmlOperation getOperation() {
        return operation;
    }

    public Expression getExpression() {
        return expression;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        expression.validate(symbols, scope);
        TypeInfo type = expression.getType();
        if (type == null) {
            return;
        }
        // A null result is reported as an invalid DML type, and no operation check follows.
        TypeInfo sObject = StatementTypes.sObjectType(type);
        if (sObject == null) {
            scope.error(expression.getLoc(), "invalid.dml.type", type);
        } else {
            validateOperation(this, operation, sObject, scope);
        }
    }

    /**
     * Untrusted code runs only the DML an SObject type supports; customizable setup entities are
     * not upserted.
     */
    static void validateOperation(AstNode statement, DmlOperation operation, TypeInfo sObject, ValidationScope scope) {
        // Types that are not SObjectTypeInfo carry no metadata to consult, so they skip the check.
        // The check is also skipped whenever ExpressionTypes.isTrusted holds for the statement.
        if (!(sObject instanceof SObjectTypeInfo) || ExpressionTypes.isTrusted(statement)) {
            return;
        }
        SObjectMetadata metadata = ((SObjectTypeInfo) sObject).getMetadata();
        // Upsert fails on a customizable setup entity even when its metadata supports upsert.
        if (!metadata.supportsDml(operation)
                || operation == DmlOperation.UPSERT && metadata.isCustomizableSetupEntity()) {
            scope.error(statement.getLoc(), "dml.operation.not.allowed", operation.getApexName(), sObject);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            expression.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
