/*
 * Validates one catch clause of a try. It resolves the written type, checks that the type is an
 * exception not already caught by an earlier clause of the enclosing try, then declares the caught
 * variable and validates the body. The resolved exception type is kept for later readers through
 * getType.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Stmt;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Names;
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
    /**
     * Stays null until validate runs, and stays null when the written type does not check out or
     * is not an exception.
     */
    private TypeInfo type;

    CatchBlockStatement(AstNode parent, Stmt.CatchBlock d) {
        super(parent, d.loc);
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.loc).build();
        typeRef = d.type;
        variable = d.variable;
        body = new BlockStatement(this, d.body);
    }

    /** The exception type caught, once validated; null when it is not one. */
    public TypeInfo getType() {
        return type;
    }

    /** The type must be an exception not caught by an earlier catch of the same try. */
    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // This scope of its own holds the catch variable. The body's block pushes a further scope
        // inside it, and this one is popped only after the body.
        symbols.variables().push(new LocalVariableScope());
        TypeInfo written = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        if (scope.checkDeclaredType(typeRef.getLoc(), written)) {
            if (!StatementTypes.isException(written)) {
                scope.error(typeRef.getLoc(), "invalid.catch.exception", written);
            } else if (((TryCatchFinallyBlockStatement) getParent()).isCaughtBefore(this, written)) {
                scope.error(typeRef.getLoc(), "invalid.catch.duplicate.exception", written);
            }
            type = StatementTypes.isException(written) ? written : null;
        }
        Names.check(scope, variable);
        // The local is declared with the written type even when that type failed a check, so the
        // body still sees the variable.
        scope.addLocal(LocalInfo.builder().setName(variable).setType(written)
            .setModifiers(modifiers).setDefiningType(getDefiningType()).build());
        body.validate(symbols, scope);
        symbols.variables().pop();
    }

    @Override
    public boolean canComplete() {
        return body.canComplete();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            body.traverse(visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
