/*
 * Turns one property declaration into a field node plus up to two accessor method nodes, all made
 * in the constructor while the type is still unknown. resolve looks the type up once and pushes it
 * into the field builder, the getter's return type and the setter's value parameter before
 * resolving each node. validate checks the property's modifiers, name and type, then compares each
 * accessor's visibility with the property's, then validates the accessors themselves.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.PropertyAccessor;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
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
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.Version;

import java.util.List;

/**
 * {@code modifiers Type name { get; set; }}: a field of the type, read through its getter and written
 * through its setter, whose parameter is {@code value}. An accessor not written is null; the
 * accessors of a static property are static.
 */
public class Property extends AstNode {

    private final TypeRef typeRef;
    /**
     * Shared with the field node, so the type set here in resolve reaches the field's info.
     */
    private final StandardFieldInfo.Builder builder;
    private final Field field;
    /**
     * Kept so resolve can set the getter's return type later; null when no getter is written.
     */
    private final StandardMethodInfoBuilder getterBuilder;
    private final Method getter;
    private final Method setter;
    private final Identifier name;
    private final ModifierGroup modifiers;
    /**
     * Null until resolve.
     */
    private TypeInfo type;
    private PropertyInfo info;

    public Property(AstNode parent, BlockMember.PropertyMember d, Generated generated) {
        super(parent, d.name.loc);
        typeRef = d.type;
        name = d.name;
        modifiers = ModifierGroup.builder().addAstModifiers(d.modifiers).setLoc(d.name.loc).build();
        // Read before the accessors are built because a static property makes both accessors
        // static.
        boolean isStatic = modifiers.has(ModifierTypeInfos.STATIC);
        // Null when the accessor is not written; these nulls go to setAccessors as they are.
        ModifierGroup getterModifiers = d.getter.map(getter -> accessorModifiers(getter, isStatic)).orElse(null);
        ModifierGroup setterModifiers = d.setter.map(setter -> accessorModifiers(setter, isStatic)).orElse(null);
        builder = StandardFieldInfo.builder().setName(d.name).setModifiers(modifiers)
            .setDefiningType(getDefiningType()).setAccessors(getterModifiers, setterModifiers);
        field = new Field(this, d.name.loc, builder);
        // The getter takes the property's name; its return type stays open until resolve.
        getterBuilder = d.getter.map(getter -> accessor(d.name, getterModifiers, generated)).orElse(null);
        getter = d.getter.map(getter -> new Method(this, null, getter.loc, getterBuilder, null, List.of(), getter.body))
            .orElse(null);
        // The setter's builder is not kept: it returns void at once, and its single parameter
        // named value gets its type in resolve.
        setter = d.setter.map(setter -> new Method(this, null, setter.loc,
            accessor(d.name, setterModifiers, generated).setReturnType(TypeInfos.VOID), null,
            List.of(valueParameter(setter.loc)), setter.body)).orElse(null);
    }

    private static ModifierGroup accessorModifiers(PropertyAccessor accessor, boolean isStatic) {
        ModifierGroup.Builder modifiers = ModifierGroup.builder().addAstModifiers(accessor.modifiers)
            .setLoc(accessor.loc);
        // E.g. static Integer x { get; } yields a getter group holding STATIC with a synthetic
        // location; a STATIC already present keeps its own entry.
        if (isStatic) {
            modifiers.addModifiers(ModifierTypeInfos.STATIC);
        }
        return modifiers.build();
    }

    private StandardMethodInfoBuilder accessor(Identifier name, ModifierGroup modifiers, Generated generated) {
        // Marks the builder as a property accessor and carries the generated kind given to the
        // property's constructor.
        return StandardMethodInfo.builder().setDefiningType(getDefiningType()).setName(name)
            .setModifiers(modifiers).setGenerated(generated).setPropertyAccessor();
    }

    /** The setter's parameter, whose type is the property's, set when the property resolves. */
    private static apex.jorje.data.ast.Parameter valueParameter(Loc loc) {
        // No modifiers and a null type reference, so the parameter built from this takes its type
        // only from Property.resolve.
        return apex.jorje.data.ast.Parameter._Parameter(loc, List.of(), null, Identifier._Identifier(loc, "value"));
    }

    /** The field the property declares in its type. */
    public Field getField() {
        return field;
    }

    /** What emitted code records of the property; null until resolved. */
    public PropertyInfo getInfo() {
        return info;
    }

    /** Looks up the type and builds the field and the accessors. */
    public void resolve(SymbolResolver symbols) {
        // Order matters below: each builder or parameter receives the type before the node made
        // from it resolves.
        type = symbols.lookupTypeInfo(getDefiningType(), typeRef);
        // Records which accessors were written; e.g. a getter alone encodes as get.
        info = new PropertyInfo(name, type, getter != null, setter != null);
        builder.setType(type);
        field.resolve(symbols);
        if (getter != null) {
            getterBuilder.setReturnType(type);
            getter.resolve(symbols);
        }
        if (setter != null) {
            // The setter's only parameter is the value parameter made in the constructor.
            setter.getParameters().get(0).setType(type);
            setter.resolve(symbols);
        }
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Modifier rules are checked against the field's info, which carries the property's
        // modifiers.
        ModifierRules.validate(ModifierContext.forField(field.getFieldInfo(), true, symbols), getLoc(), scope);
        Names.check(scope, name);
        // The void test runs only when the declared type passed its own check.
        if (scope.checkDeclaredType(typeRef.getLoc(), type) && ExpressionTypes.isVoidAfter(this, type, Version.V186)) {
            scope.error(typeRef.getLoc(), "invalid.void.property");
        }
        // Visibility is checked for both accessors before either is validated; a null accessor
        // returns early inside checkAccess.
        checkAccess(scope, getter);
        checkAccess(scope, setter);
        if (getter != null) {
            getter.validate(symbols, scope);
        }
        if (setter != null) {
            setter.validate(symbols, scope);
        }
    }

    /** An accessor may not be more visible than its property. */
    private void checkAccess(ValidationScope scope, Method accessor) {
        if (accessor == null) {
            return;
        }
        ModifierGroup accessorModifiers = accessor.getMethodInfo().getModifiers();
        // Compares the access levels of the two groups; an equal level passes.
        if (Visibility.getAccessLevel(accessorModifiers) > Visibility.getAccessLevel(modifiers)) {
            ModifierTypeInfo propertyAccess = Visibility.getHighestVisibilityModifier(modifiers);
            // The message names the accessor's widest visibility and the property's, and reports
            // private when the property wrote none.
            scope.error(accessor.getLoc(), "illegal.accessor.on.property",
                Visibility.getHighestVisibilityModifier(accessorModifiers).getApexName(),
                (propertyAccess == null ? ModifierTypeInfos.PRIVATE : propertyAccess).getApexName());
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // Children are visited only when visit returns true, but visitEnd is always called.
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
