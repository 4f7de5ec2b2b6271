/*
 * Checks that the referenced type resolves and is usable, and if so types the expression as
 * System.Type. The referenced type itself is not stored. The node has no child expressions.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

/**
 * {@code Type.class}: the System.Type of a type that resolves and is visible.
 */
public class ClassRefExpression extends Expression {

    private final TypeRef typeRef;

    ClassRefExpression(AstNode parent, Expr.ClassLiteralExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The referenced type is only checked; the resulting type is always System.Type, looked up
        // from the defining type. A failed check leaves the expression untyped.
        if (scope.checkType(typeRef.getLoc(), symbols.lookupTypeInfo(getDefiningType(), typeRef))) {
            setType(symbols.lookupTypeInfo(getDefiningType(), InternalTypeInfos.SYSTEM_TYPE));
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // The result of visit is ignored because there are no children to skip.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
