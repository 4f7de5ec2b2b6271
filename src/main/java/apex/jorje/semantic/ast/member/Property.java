package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.PropertyAccessor;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.rule.ModifierContext;
import apex.jorje.semantic.ast.modifier.rule.ModifierRules;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * {@code modifiers Type name { get; set; }}: a field of the type, read through its getter and written
 * through its setter, whose parameter is {@code value}. An accessor not written is null; the
 * accessors of a static property are static.
 */
public class Property extends AstNode {

    private final TypeRef typeRef;
    private final StandardFieldInfo.Builder builder;
    private final Field field;
    private final StandardMethodInfoBuilder getterBuilder;
    private final Method getter;
    private final Method setter;
    private TypeInfo type;

    public Property(AstNode parent, BlockMember.PropertyMember d, Generated generated) {
        super(parent, d.name.loc);
        typeRef = d.type;
        ModifierGroup modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.name.loc).build();
        builder = StandardFieldInfo.builder().setName(d.name).setModifiers(modifiers)
            .setDefiningType(getDefiningType());
        field = new Field(this, d.name.loc, builder);
        boolean isStatic = modifiers.has(ModifierTypeInfos.STATIC);
        getterBuilder = d.getter.map(getter -> accessor(d.name, getter, isStatic, generated)).orElse(null);
        getter = d.getter.map(getter -> new Method(this, getter.loc, getterBuilder, null, List.of(), getter.body))
            .orElse(null);
        setter = d.setter.map(setter -> new Method(this, setter.loc,
            accessor(d.name, setter, isStatic, generated).setReturnType(TypeInfos.VOID), null,
            List.of(valueParameter(setter.loc)), setter.body)).orElse(null);
    }

    private StandardMethodInfoBuilder accessor(Identifier name, PropertyAccessor accessor, boolean isStatic,
            Generated generated) {
        ModifierGroup.Builder modifiers = ModifierGroup.builder().addAstModifiers(accessor.modifiers)
            .setLoc(accessor.loc);
        if (isStatic) {
            modifiers.addModifiers(ModifierTypeInfos.STATIC);
        }
        return StandardMethodInfo.builder().setDefiningType(getDefiningType()).setName(name)
            .setModifiers(modifiers.build()).setGenerated(generated).setPropertyAccessor();
    }

    /** The setter's parameter, whose type is the property's, set when the property resolves. */
    private static apex.jorje.data.ast.Parameter valueParameter(Loc loc) {
        return apex.jorje.data.ast.Parameter._Parameter(loc, List.of(), null, Identifier._Identifier(loc, "value"));
    }

    /** The field the property declares in its type. */
    public Field getField() {
        return field;
    }

    /** Looks up the type and builds the field and the accessors. */
    public void resolve(SymbolResolver symbols) {
        type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        builder.setType(type);
        field.resolve(symbols);
        if (getter != null) {
            getterBuilder.setReturnType(type);
            getter.resolve(symbols);
        }
        if (setter != null) {
            setter.getParameters().get(0).setType(type);
            setter.resolve(symbols);
        }
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        ModifierRules.validate(ModifierContext.forField(field.getFieldInfo(), true, symbols), getLoc(), scope);
        scope.checkType(typeRef.getLoc(), type);
        if (getter != null) {
            getter.validate(symbols, scope);
        }
        if (setter != null) {
            setter.validate(symbols, scope);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            field.traverse(visitor, scope);
            if (getter != null) {
                getter.traverse(visitor, scope);
            }
            if (setter != null) {
                setter.traverse(visitor, scope);
            }
        }
        visitor.visitEnd(this, scope);
    }
}
