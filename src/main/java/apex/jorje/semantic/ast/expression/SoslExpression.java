/*
 * Types a SOSL query node: the query text goes to the compiler input's query validator, and only
 * when it returns no messages does the node get its list-of-lists type. The node has no children,
 * so traversal visits only the node itself.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;

/**
 * {@code [find ...]}: the query text, which the query validator checks; a list of lists of SObjects.
 */
public class SoslExpression extends Expression {

    private final String query;

    SoslExpression(AstNode parent, Expr.SoslExpr d) {
        super(parent, d.loc);
        query = d.query;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Uses SoqlExpression.report, so each message marks this node's location and any message
        // leaves the type unset.
        if (SoqlExpression.report(scope, getLoc(), symbols.getCompilerService().getInput().getQueryValidator()
                .validateSosl(query))) {
            setType(GenericTypeInfoFactory.createList(ReifiedTypeInfos.SOBJECT_LIST));
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
