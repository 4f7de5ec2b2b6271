/*
 * Represents one method parameter, either as a bare type for a built-in method or as a declaration
 * written in source. A source parameter's type comes from resolve when a type reference was
 * written; otherwise the owning node must call setType before validation, as Property does for its
 * setter's value parameter. validate checks modifiers, the name and a void type, then registers
 * the parameter as a local in the scope. traverse reports only the node itself, since a parameter
 * holds no child nodes.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

/**
 * A parameter of a method: of a built-in method, just its type; of a method in source, a local of
 * the method whose type is looked up when the method resolves.
 */
public class Parameter extends AstNode {

    /**
     * All three stay null for a parameter built from a type alone.
     */
    private final ModifierGroup modifiers;
    private final TypeRef typeRef;
    private final Identifier name;
    /**
     * Not final: filled by the first constructor, by resolve, or by the owner through setType.
     */
    private TypeInfo type;

    public Parameter(TypeInfo type) {
        this.type = type;
        modifiers = null;
        typeRef = null;
        name = null;
    }

    /** A parameter as written; without a type reference, its type is set by its method's owner. */
    Parameter(AstNode parent, ModifierGroup modifiers, TypeRef typeRef, Identifier name) {
        // The node's location is the name's, so modifier errors reported at getLoc() point at the
        // name.
        super(parent, name.loc);
        this.modifiers = modifiers;
        this.typeRef = typeRef;
        this.name = name;
    }

    public TypeInfo getType() {
        return type;
    }

    void setType(TypeInfo type) {
        this.type = type;
    }

    /**
     * Without a type reference, the type already given through setType is kept.
     */
    void resolve(SymbolResolver symbols) {
        if (typeRef != null) {
            type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        }
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        ModifierRules.validate(ModifierContext.forVariable(Element.PARAMETER, modifiers, getDefiningType(), symbols),
            getLoc(), scope);
        // A parameter with no written type, such as a setter's value, skips the name and void
        // checks, because its type came from its owner.
        if (typeRef != null) {
            Names.check(scope, name);
            if (scope.checkDeclaredType(typeRef.getLoc(), type) && ExpressionTypes.isVoidAfter(this, type, Version.V160)) {
                scope.error(typeRef.getLoc(), "invalid.void.parameter");
            }
        }
        // Runs whether or not the checks above reported errors.
        scope.addLocal(LocalInfo.builder().setName(name).setType(type).setModifiers(modifiers)
            .setDefiningType(getDefiningType()).build());
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
