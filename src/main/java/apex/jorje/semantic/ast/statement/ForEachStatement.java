package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code for (Type x : iterable) body}, which declares x in the loop's scope, or {@code for (x : iterable)}
 * on an existing variable (no type).
 */
public class ForEachStatement extends Statement {

    private final TypeRef typeRef;
    private final Identifier variable;
    private final Expression iterable;
    private final Statement body;

    ForEachStatement(AstNode parent, Stmt.ForEachStmt d) {
        super(parent, d.loc);
        typeRef = d.type.orElse(null);
        variable = d.variable;
        iterable = Expression.create(this, d.iterable);
        body = create(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        symbols.variables().push(new LocalVariableScope());
        iterable.validate(symbols, scope);
        if (typeRef != null) {
            TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
            scope.checkType(typeRef.getLoc(), type);
            scope.addLocal(LocalInfo.builder().setName(variable).setType(type)
                .setModifiers(ModifierGroup.builder().build()).setDefiningType(getDefiningType()).build());
        }
        body.validate(symbols, scope);
        symbols.variables().pop();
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
