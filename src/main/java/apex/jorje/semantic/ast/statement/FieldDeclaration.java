/*
 * Models one field inside a field declaration statement. The constructor starts a field-info
 * builder with the name, modifiers, defining type and raw value, and wraps that builder in a Field
 * node. The owning statement later calls resolve with the looked-up type, which completes the
 * builder before the field resolves. Validation then checks the modifiers, the name, and that any
 * initializer fits the field's type.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.VariableDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.member.Names;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * One field of a declaration, {@code name} or {@code name = value}.
 */
public class FieldDeclaration extends AstNode {

    /**
     * Kept after construction so resolve can set the type on it, because the type is not known
     * until the declaring statement looks it up.
     */
    private final StandardFieldInfo.Builder builder;
    private final Field field;
    private final Identifier name;
    private final Expression value;

    FieldDeclaration(AstNode parent, ModifierGroup modifiers, VariableDecl d) {
        super(parent, d.loc);
        builder = StandardFieldInfo.builder().setName(d.name).setModifiers(modifiers)
            .setDefiningType(getDefiningType()).setValue(d.value);
        // The Field shares this builder, so the type set later in resolve reaches it.
        field = new Field(this, d.name.loc, builder);
        name = d.name;
        // Null when the declaration has no initializer; validate and traverse both skip the value
        // then.
        value = d.value.map(expr -> Expression.create(this, expr)).orElse(null);
    }

    public Field getField() {
        return field;
    }

    /**
     * Must run before validate. The type goes on the shared builder first and only then does the
     * field resolve, so validate can read the field's type.
     */
    void resolve(SymbolResolver symbols, TypeInfo type) {
        builder.setType(type);
        field.resolve(symbols);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // The flag passed as false is fixed for every field built here.
        ModifierRules.validate(ModifierContext.forField(field.getFieldInfo(), false, symbols), getLoc(), scope);
        Names.check(scope, name);
        if (value != null) {
            value.validate(symbols, scope);
            // Compares the value's type with the field's type and reports any mismatch at the
            // declaration's location rather than the value's.
            ExpressionTypes.checkAssignment(scope, this, getLoc(), value.getType(), field.getFieldInfo().getType());
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            field.traverse(visitor, scope);
            if (value != null) {
                value.traverse(visitor, scope);
            }
        }
        // visitEnd runs even when visit returns false, so every visit is paired with an end.
        visitor.visitEnd(this, scope);
    }
}
