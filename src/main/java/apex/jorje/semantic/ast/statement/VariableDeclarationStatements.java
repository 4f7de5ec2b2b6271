package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.data.ast.VariableDecls;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * {@code modifiers Type a = 1, b;} in a block: locals of one type, added to the innermost scope.
 */
public class VariableDeclarationStatements extends Statement {

    private static final int MAX_IDENTIFIER_LENGTH = 255;
    /** Words the language keeps for itself, though it does not use them as keywords. */
    private static final Set<String> RESERVED_NAMES = Set.of("array", "byte", "char", "const", "double", "float",
        "goto", "int", "short");

    private final ModifierGroup modifiers;
    private final TypeRef typeRef;
    private final List<VariableDeclaration> declarations;
    private TypeInfo type;

    public VariableDeclarationStatements(AstNode parent, VariableDecls d) {
        super(parent, d.loc);
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.loc).build();
        typeRef = d.type;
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
        type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        if (scope.checkType(typeRef.getLoc(), getDefiningType(), type)) {
            validateType(this, type, scope);
        }
        validateAll(declarations, symbols, scope);
    }

    /** A variable's name may be neither reserved nor longer than 255 characters. */
    public static void validateName(Identifier name, ValidationScope scope) {
        if (name.value.length() > MAX_IDENTIFIER_LENGTH) {
            scope.error(name.loc, "identifier.too.long", name.value);
        } else if (RESERVED_NAMES.contains(name.value.toLowerCase(Locale.ROOT))) {
            scope.error(name.loc, "invalid.reserved.name.identifier", name.value);
        }
    }

    /** Variables of a declaration may not be void, from V188. */
    static void validateType(AstNode declaration, TypeInfo type, ValidationScope scope) {
        if (StatementTypes.is(type, BasicType.VOID)
                && ExpressionTypes.getVersion(declaration).isGreaterThanOrEqual(Version.V188)) {
            scope.error(declaration.getLoc(), "invalid.void.variable");
        }
    }

    /** A declared value must be assignable to the variables' type. */

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(declarations, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
