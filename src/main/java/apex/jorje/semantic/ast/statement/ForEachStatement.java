/*
 * Models a for-each loop and its validation. The constructor records whether the iterable is a
 * SOQL expression or a call named query or getSObjects on some target. validate opens a local
 * scope, validates the iterable, and takes the loop variable's type either from the written type
 * or from an existing variable. It passes both types to validateTypes, which applies one of three
 * rules: one for SOQL, one for dynamic query calls that return a list of SObjects, and plain
 * assignability for other collections. The scope is popped after the body.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.member.Names;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Locale;
import java.util.Set;

/**
 * {@code for (Type x : iterable) body}, which declares x in the loop's scope, or {@code for (x : iterable)}
 * on an existing variable (no type). A SOQL query yields records of its SObject type or lists of
 * them; a dynamic query ({@code Database.query}, {@code getSObjects}) records of any SObject type;
 * other collections their elements. A loop over a query needs a statement.
 */
public class ForEachStatement extends Statement {

    /**
     * Lower-case names, matched against the call name lowered with the root locale, so Query and
     * getSObjects both match.
     */
    private static final Set<String> DYNAMIC_QUERIES = Set.of("query", "getsobjects");

    private final TypeRef typeRef;
    private final Identifier variable;
    private final Expression iterable;
    private final Statement body;
    /**
     * True only when the iterable is written directly as a SOQL expression.
     */
    private final boolean soql;
    /**
     * True only for a call with a target, such as Database.query(..); an unqualified query(..)
     * call does not count.
     */
    private final boolean queryCall;

    ForEachStatement(AstNode parent, Stmt.ForEachStmt d) {
        super(parent, d.loc);
        typeRef = d.type.orElse(null);
        variable = d.variable;
        iterable = Expression.create(this, d.iterable);
        body = create(this, d.body);
        soql = d.iterable instanceof Expr.SoqlExpr;
        queryCall = d.iterable instanceof Expr.MethodCallExpr call && call.target.isPresent()
            && DYNAMIC_QUERIES.contains(call.name.value.toLowerCase(Locale.ROOT));
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Pushed before the iterable is validated and popped after the body, so a declared loop
        // variable is visible only inside the loop.
        symbols.variables().push(new LocalVariableScope());
        iterable.validate(symbols, scope);
        TypeInfo type = null;
        if (typeRef != null) {
            TypeInfo written = symbols.lookupTypeInfo(getDefiningType(), typeRef);
            // type stays null when the declared type is rejected, which skips validateTypes. The
            // local is still added with the written type so that uses in the body resolve.
            type = scope.checkDeclaredType(typeRef.getLoc(), written) ? written : null;
            Names.check(scope, variable);
            scope.addLocal(LocalInfo.builder().setName(variable).setType(written)
                .setModifiers(ModifierGroup.builder().build()).setDefiningType(getDefiningType()).build());
        } else {
            // With no written type, the loop reuses a variable already in scope. If that
            // variable's type is unresolved, type stays null and no type check runs.
            Variable existing = symbols.lookupVariableInfo(getDefiningType(), IdentifierContext.NONE,
                getDefiningType(), variable);
            if (existing == null) {
                scope.error(variable.loc, "variable.does.not.exist", variable.value);
            } else if (existing.getType().isResolved()) {
                type = existing.getType();
            }
        }
        // Skipped when either type is missing, so no further errors pile onto an unknown type.
        if (type != null && iterable.getType() != null) {
            validateTypes(type, iterable.getType(), scope);
        }
        // The body is validated inside the loop scope, before the pop below, so it can see the
        // loop variable.
        body.validate(symbols, scope);
        symbols.variables().pop();
    }

    private void validateTypes(TypeInfo type, TypeInfo iterableType, ValidationScope scope) {
        // Anything that is not a list or set with one type argument yields null, e.g. looping over
        // a Map reports loop.must.iterate.over.collection.
        TypeInfo element = StatementTypes.elementType(iterableType);
        if (element == null) {
            scope.error(iterable.getLoc(), "loop.must.iterate.over.collection", iterableType);
            return;
        }
        // A query call counts only when it returns exactly a list of SObject. A method named query
        // that returns List<String> falls through to the ordinary rule.
        boolean dynamicQuery = queryCall
            && TypeInfoEquivalence.isEquivalent(iterableType, ReifiedTypeInfos.SOBJECT_LIST);
        // for (Account a : [SELECT ..]); with an empty body is reported here, and the type checks
        // below still run.
        if ((soql || dynamicQuery) && body instanceof EmptyStatement) {
            scope.error(body.getLoc(), "loop.with.query.requires.statement");
        }
        // Errors point at the written type, or at the variable name when there is none.
        Loc at = typeRef != null ? typeRef.getLoc() : variable.loc;
        // A list loop variable is compared by its element, so for (List<Account> batch : [SELECT
        // ..]) checks Account.
        TypeInfo record = ExpressionTypes.is(type, BasicType.LIST) ? StatementTypes.elementType(type) : type;
        // For SOQL the record type must equal the query's element type or the generic SObject: an
        // Account variable over a Contact query is rejected, while an SObject variable is
        // accepted.
        if (soql && !TypeInfoEquivalence.isEquivalent(record, element)
                && !TypeInfoEquivalence.isEquivalent(record, TypeInfos.SOBJECT)) {
            scope.error(at, "loop.variable.mismatch.concrete.sobject.type", element);
        } else if (dynamicQuery && (record == null || !ExpressionTypes.is(record, BasicType.SOBJECT))) {
            scope.error(at, "loop.variable.mismatch.sobject.type");
        } else if (!soql && !dynamicQuery && !ExpressionTypes.canAssign(this, element, type)) {
            scope.error(at, "invalid.loop.type", element, type);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            iterable.traverse(visitor, scope);
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
