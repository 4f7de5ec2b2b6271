/*
 * Holds one local declaration statement of the semantic tree. The constructor turns the parsed
 * VariableDecls into three parts: a modifier group, the written type reference, and one
 * VariableDeclaration child per declared name. validate resolves the written type into type before
 * anything else, then checks it, then validates each child. traverse hands the children to a
 * visitor. getType is null until validate has run, so a visitor that reads it, such as
 * ReferenceVisitor, sees nothing for an unvalidated statement.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code modifiers Type a = 1, b;} in a block: locals of one type, added to the innermost scope.
 */
public class VariableDeclarationStatements extends Statement {

    private final ModifierGroup modifiers;
    private final TypeRef typeRef;
    private final List<VariableDeclaration> declarations;
    private TypeInfo type;

    public VariableDeclarationStatements(AstNode parent, VariableDecls d) {
        super(parent, d.loc);
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.loc).build();
        typeRef = d.type;
        // Children keep source order, so validation and visiting go through the declared names
        // left to right, and each child has this statement as its parent.
        declarations = d.decls.stream().map(decl -> new VariableDeclaration(this, decl)).collect(Collectors.toList());
    }

    public ModifierGroup getModifiers() {
        return modifiers;
    }

    /** The type of the locals, known once validated. */
    public TypeInfo getType() {
        return type;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The lookup result is stored before it is checked, so getType returns it even when it did
        // not resolve or is not visible.
        type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        // checkDeclaredType reports unresolved types, invisible types, and Visualforce component
        // types declared in triggers or anonymous code. When it fails, the void check is skipped,
        // so one bad type gives only one kind of error.
        if (scope.checkDeclaredType(typeRef.getLoc(), type)) {
            validateType(this, type, scope);
        }
        // Declarations are validated even when the type check failed, so errors in their own
        // initializers are still reported.
        validateAll(declarations, symbols, scope);
    }

    /** Variables of a declaration may not be void after V186. */
    static void validateType(AstNode declaration, TypeInfo type, ValidationScope scope) {
        // Other declaration nodes can call this too, passing themselves as declaration, so the
        // error lands on the location of whichever node called it.
        if (ExpressionTypes.isVoidAfter(declaration, type, Version.V186)) {
            scope.error(declaration.getLoc(), "invalid.void.variable");
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // When visit returns false, the declarations are not visited, but visitEnd below still
        // runs.
        if (visitor.visit(this, scope)) {
            traverseAll(declarations, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
