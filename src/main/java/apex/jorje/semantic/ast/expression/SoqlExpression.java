/*
 * Types a SOQL query node in fixed steps: resolve the FROM object under Schema, validate the bind
 * expressions, pick the row type, then run the query validator on the text. Only when every step
 * passes is the type set; any failure leaves it unset. The static report helper is shared with
 * SoslExpression, so both query kinds report validator messages the same way.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code [select ...]}: the query as parsed, and its {@code :bind} expressions. The FROM object is
 * an SObject (named as Schema.X when unknown); the rows are of that type, AggregateResult when the
 * query groups or aggregates, and a count() query is an Integer. The query validator has the
 * last word on the query text.
 */
public class SoqlExpression extends Expression {

    /**
     * The parsed query, holding the FROM names, the aggregate, forUpdate and countOnly flags, and
     * the query text.
     */
    private final Expr.SoqlExpr query;
    private final List<Expression> binds;

    SoqlExpression(AstNode parent, Expr.SoqlExpr d) {
        super(parent, d.loc);
        query = d;
        // One child expression per bind, in the order the parsed query lists them.
        binds = create(this, d.binds);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        TypeInfo from = schemaType(symbols, referencingType, query.from);
        // The check is made at the first FROM name's location. Binds are validated whatever the
        // result, so their own errors still appear.
        boolean valid = scope.checkType(query.from.get(0).loc, referencingType, from);
        validateAll(binds, symbols, scope);
        // Stops untyped when FROM fails the check or any bind has no type.
        if (!valid || binds.stream().anyMatch(bind -> bind.getType() == null)) {
            return;
        }
        TypeInfo row = from;
        if (query.aggregate) {
            // AggregateResult is looked up through the same Schema lookup as a FROM name.
            row = schemaType(symbols, referencingType, List.of(new Identifier(getLoc(),
                InternalTypeInfos.SOBJECT_AGGREGATE_RESULT.getApexName())));
            // Falls back to the internal AggregateResult type when the Schema lookup does not
            // resolve.
            row = row.isResolved() ? row : InternalTypeInfos.SOBJECT_AGGREGATE_RESULT;
            // A grouped or aggregating query with FOR UPDATE is reported and left untyped.
            if (query.forUpdate) {
                scope.error(getLoc(), "invalid.row.lock", row);
                return;
            }
        }
        if (report(scope, getLoc(), symbols.getCompilerService().getInput().getQueryValidator()
                .validateSoql(query.query))) {
            // Example: [select count() from Account] is Integer, while [select Id from Account] is
            // a List of the Schema.Account rows.
            setType(query.countOnly ? TypeInfos.INTEGER : GenericTypeInfoFactory.createList(row));
        }
    }

    /** The SObject a name denotes, read as if written after Schema. */
    private static TypeInfo schemaType(SymbolResolver symbols, TypeInfo referencingType, List<Identifier> names) {
        List<Identifier> schemaNames = new ArrayList<>();
        // Schema is compared ignoring case and added only when missing. Account becomes
        // Schema.Account; schema.Account stays as written. The list must hold at least one name.
        if (!"Schema".equalsIgnoreCase(names.get(0).value)) {
            schemaNames.add(new Identifier(names.get(0).loc, "Schema"));
        }
        schemaNames.addAll(names);
        return symbols.lookupTypeInfoIdentifiers(referencingType, schemaNames);
    }

    /** Reports the query validator's messages as they are; true when there are none. */
    static boolean report(ValidationScope scope, Loc loc, List<String> messages) {
        // Every message marks the same location; an empty list marks nothing and yields true.
        messages.forEach(message -> scope.getErrors().markInvalid(loc, message));
        return messages.isEmpty();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // Binds are traversed only when visit returns true, but visitEnd always runs.
        if (visitor.visit(this, scope)) {
            traverseAll(binds, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
