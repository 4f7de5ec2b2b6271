package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A dotted chain of names, such as {@code a}, {@code a.b} or {@code Foo.bar}: a variable and the fields
 * read from it in turn, or a type name and a static field of it. A variable of a type that did not
 * resolve (reported where it is written) ends the check.
 */
public class ReferenceExpression extends Expression {

    private final List<Identifier> names;

    ReferenceExpression(AstNode parent, Expr.NameExpr d) {
        super(parent, d.loc);
        names = d.names;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        Variable variable = symbols.lookupVariableInfo(referencingType, IdentifierContext.NONE, referencingType,
            names.get(0));
        int next = 1;
        if (variable == null) {
            List<Variable> statics = symbols.lookupStaticVariableInfo(referencingType, names, ReferenceType.LOAD)
                .variables;
            if (statics.isEmpty()) {
                scope.error(names.get(0).loc, "variable.does.not.exist", names.get(0).value);
                return;
            }
            variable = statics.get(statics.size() - 1);
            next = names.size();
        }
        for (Identifier name : names.subList(next, names.size())) {
            if (!variable.getType().isResolved()) {
                return;
            }
            variable = symbols.lookupVariableInfo(referencingType, IdentifierContext.OBJECT, variable.getType(), name);
            if (variable == null) {
                scope.error(name.loc, "variable.does.not.exist", name.value);
                return;
            }
        }
        setType(variable.getType());
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
