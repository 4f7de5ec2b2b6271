/*
 * Types a brace-initialized map. Its entries are flattened into one list in key, value order, and
 * the shared literal validator checks keys against the key type and values against the value type,
 * with a separate error key for each.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code new Map<K, V>{k1 => v1, ...}}: the keys and values alternate, each key before its value.
 */
public class NewMapLiteralExpression extends Expression {

    private final TypeRef typeRef;
    /**
     * Even indexes hold keys and odd indexes hold their values. The pairing depends on this order,
     * so entries are always added two at a time.
     */
    private final List<Expression> keysAndValues = new ArrayList<>();

    NewMapLiteralExpression(AstNode parent, Expr.NewMapLiteralExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        for (Expr.MapEntry entry : d.entries) {
            keysAndValues.add(create(this, entry.key));
            keysAndValues.add(create(this, entry.value));
        }
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The true flag tells the validator that the list alternates keys and values; {'a' => 1,
        // 'b' => 2} reaches it as ['a', 1, 'b', 2].
        setType(CollectionExpressionUtils.validateLiteral(symbols, scope, this, typeRef, keysAndValues, true,
            "invalid.initial.key.type", "invalid.initial.value.type"));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            // Children are visited in source order, each key before its value.
            traverseAll(keysAndValues, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
