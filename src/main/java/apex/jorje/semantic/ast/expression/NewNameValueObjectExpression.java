package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code new Account(name = 'x', ...)}: the field names and, in the same order, their values.
 */
public class NewNameValueObjectExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Identifier> names;
    private final List<Expression> values;

    NewNameValueObjectExpression(AstNode parent, Expr.NewKeyValueObjectExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        names = d.values.stream().map(pair -> pair.name).collect(Collectors.toList());
        values = d.values.stream().map(pair -> create(this, pair.value)).collect(Collectors.toList());
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateAll(values, symbols, scope);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(values, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
