/*
 * Models one local inside a declaration statement, reading the shared modifiers and type from its
 * owning VariableDeclarationStatements. validate checks the modifiers, the name and any
 * initializer, and only then adds the local to the current scope.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.VariableDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.member.Names;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * One local of a declaration, {@code name} or {@code name = value}. The local comes into scope after
 * its value.
 */
public class VariableDeclaration extends AstNode {

    /**
     * The owning statement supplies the modifiers and type, which are shared by every local it
     * declares.
     */
    private final VariableDeclarationStatements statements;
    private final Identifier name;
    private final Expression value;

    VariableDeclaration(VariableDeclarationStatements statements, VariableDecl d) {
        super(statements, d.loc);
        this.statements = statements;
        name = d.name;
        // Null when there is no initializer; validate and traverse skip it then.
        value = d.value.map(expr -> Expression.create(this, expr)).orElse(null);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Modifier rules are applied as for a local, using the statement's shared modifiers.
        ModifierRules.validate(ModifierContext.forVariable(Element.LOCAL, statements.getModifiers(), getDefiningType(),
            symbols), getLoc(), scope);
        Names.check(scope, name);
        if (value != null) {
            value.validate(symbols, scope);
            // The initializer's type must fit the statement's declared type; a mismatch is
            // reported at this declaration.
            ExpressionTypes.checkAssignment(scope, this, getLoc(), value.getType(), statements.getType());
        }
        // In Integer x = x + 1; the x on the right is looked up before this local exists.
        // Validating in source order lets b in Integer a = 1, b = a; see a.
        scope.addLocal(LocalInfo.builder().setName(name).setType(statements.getType())
            .setModifiers(statements.getModifiers()).setDefiningType(getDefiningType()).build());
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // With no value there is nothing below this node to visit, but visitEnd still runs.
        if (visitor.visit(this, scope) && value != null) {
            value.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
