/*
 * Holds one field declaration statement: the modifiers and written type shared by all its names,
 * and one FieldDeclaration per name. resolve must run before validate, because it looks up the
 * written type once and hands it to every declaration. validate sets the static context from the
 * modifiers while the declarations are checked, and clears it afterwards.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code modifiers Type a = 1, b;} as a member of a type, or at the top level of anonymous code or a
 * trigger: fields of one type, with the code that initializes them, run in a static context for
 * static fields.
 */
public class FieldDeclarationStatements extends Statement {

    private final ModifierGroup modifiers;
    private final TypeRef typeRef;
    private final List<FieldDeclaration> declarations;
    /**
     * Null until resolve runs; validate reads it.
     */
    private TypeInfo type;

    public FieldDeclarationStatements(AstNode parent, VariableDecls d) {
        super(parent, d.loc);
        // One modifier group is built and shared by all declarations, so in static Integer a, b;
        // both a and b are static.
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.loc).build();
        typeRef = d.type;
        // Keeps source order, so declarations are validated and traversed in the order they were
        // written.
        declarations = d.decls.stream().map(decl -> new FieldDeclaration(this, modifiers, decl))
            .collect(Collectors.toList());
    }

    public List<FieldDeclaration> getDeclarations() {
        return declarations;
    }

    /** Looks up the type and builds the fields. */
    public void resolve(SymbolResolver symbols) {
        // Looked up once and given to every declaration, so a, b and c in Integer a, b, c; share
        // the same TypeInfo.
        type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        declarations.forEach(declaration -> declaration.resolve(symbols, type));
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Set before the declarations are validated, so initializers of a static field are checked
        // in a static context.
        symbols.staticContext().set(modifiers.has(ModifierTypeInfos.STATIC));
        // Type-specific checks run only if the declared type is accepted, but the declarations are
        // validated either way.
        if (scope.checkDeclaredType(typeRef.getLoc(), type)) {
            VariableDeclarationStatements.validateType(this, type, scope);
        }
        validateAll(declarations, symbols, scope);
        // Cleared at the end so the static flag does not carry over to whatever is validated next.
        symbols.staticContext().clear();
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(declarations, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
