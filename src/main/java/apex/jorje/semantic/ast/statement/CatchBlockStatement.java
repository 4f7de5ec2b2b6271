package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * {@code catch (modifiers Type name) { body }}: the caught exception is a local of the block.
 */
public class CatchBlockStatement extends Statement {

    private final ModifierGroup modifiers;
    private final TypeRef typeRef;
    private final Identifier variable;
    private final BlockStatement body;

    CatchBlockStatement(AstNode parent, Stmt.CatchBlock d) {
        super(parent, d.loc);
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.loc).build();
        typeRef = d.type;
        variable = d.variable;
        body = new BlockStatement(this, d.body);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        symbols.variables().push(new LocalVariableScope());
        TypeInfo type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        scope.checkType(typeRef.getLoc(), type);
        scope.addLocal(LocalInfo.builder().setName(variable).setType(type)
            .setModifiers(modifiers).setDefiningType(getDefiningType()).build());
        body.validate(symbols, scope);
        symbols.variables().pop();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
