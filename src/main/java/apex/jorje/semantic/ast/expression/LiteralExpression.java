/*
 * Gives a literal its type from the kind the parser recorded, without reading the literal text, so
 * no literal reports an error. Any kind not listed gets the internal null type, never a null
 * TypeInfo.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * A literal: its kind and its text as written.
 */
public class LiteralExpression extends Expression {

    private final Expr.LiteralType literalType;
    /**
     * Kept exactly as written; validation does not parse it, so no number's range is checked here.
     */
    private final String literal;

    LiteralExpression(AstNode parent, Expr.LiteralExpr d) {
        super(parent, d.loc);
        literalType = d.type;
        literal = d.literal;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        switch (literalType) {
            case STRING -> setType(TypeInfos.STRING);
            case INTEGER -> setType(TypeInfos.INTEGER);
            case LONG -> setType(TypeInfos.LONG);
            case DECIMAL -> setType(TypeInfos.DECIMAL);
            case DOUBLE -> setType(TypeInfos.DOUBLE);
            // Both boolean literal kinds get the same Boolean type.
            case TRUE, FALSE -> setType(TypeInfos.BOOLEAN);
            default -> setType(InternalTypeInfos.NULL);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
