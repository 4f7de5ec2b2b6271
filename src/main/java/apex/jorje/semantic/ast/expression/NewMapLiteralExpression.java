package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * {@code new Map<K, V>{k1 => v1, ...}}: the keys and values alternate, each key before its value.
 */
public class NewMapLiteralExpression extends Expression {

    private final TypeRef typeRef;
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
        TypeInfo type = CollectionExpressionUtils.resolve(symbols, scope, this, typeRef);
        validateAll(keysAndValues, symbols, scope);
        boolean valid = type != null;
        for (int i = 0; i < keysAndValues.size(); i++) {
            valid &= type != null && CollectionExpressionUtils.checkValue(scope, keysAndValues.get(i),
                type.getTypeArguments().get(i % 2), i % 2 == 0 ? "invalid.initial.key.type" : "invalid.initial.value.type",
                true);
        }
        setType(valid ? type : null);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(keysAndValues, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
