/*
 * Wraps a declaration for the modifier rules, with one factory per kind of declaration, so rules
 * ask the same questions of classes, methods, fields, parameters and locals. Which fields are null
 * depends on the factory: method is set only by forMethod, type is null for parameters and locals,
 * and definingType is null for a top-level type. Source version and isTrusted are read on demand
 * from the source of the declaring unit. The access evaluator comes from the symbol resolver.
 */
package apex.jorje.semantic.ast.modifier.rule;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;

import java.util.List;

/**
 * A declaration whose modifiers are checked: its element, its modifiers, the type it is declared
 * in (for a type, its enclosing type; null at the top level), its own type (for a type, itself; for
 * a method, the return type) and the source it comes from.
 */
public final class ModifierContext {

    private final Element element;
    private final ModifierGroup modifiers;
    private final TypeInfo definingType;
    private final TypeInfo type;
    private final MethodInfo method;
    /**
     * True only for a field that comes from a property; ModifierRules then also lets it take
     * virtual, abstract and override.
     */
    private final boolean property;
    private final SymbolResolver symbols;

    private ModifierContext(Element element, ModifierGroup modifiers, TypeInfo definingType, TypeInfo type,
            MethodInfo method, boolean property, SymbolResolver symbols) {
        this.element = element;
        this.modifiers = modifiers;
        this.definingType = definingType;
        this.type = type;
        this.method = method;
        this.property = property;
        this.symbols = symbols;
    }

    /** A class, interface or enum: rules name them all CLASS. */
    public static ModifierContext forType(TypeInfo type, SymbolResolver symbols) {
        // Interfaces and enums also get Element.CLASS, so one set of groups covers every type;
        // kind tells them apart for messages.
        return new ModifierContext(Element.CLASS, type.getModifiers(), type.getEnclosingType(), type, null, false,
            symbols);
    }

    public static ModifierContext forMethod(MethodInfo method, SymbolResolver symbols) {
        // Constructors get their own element so groups can allow them apart from methods; type is
        // the return type.
        return new ModifierContext(method.isConstructor() ? Element.CONSTRUCTOR : Element.METHOD,
            method.getModifiers(), method.getDefiningType(), method.getReturnType(), method, false, symbols);
    }

    /** A field, or the field a property declares. */
    public static ModifierContext forField(Variable field, boolean property, SymbolResolver symbols) {
        return new ModifierContext(Element.FIELD, field.getModifiers(), field.getDefiningType(), field.getType(),
            null, property, symbols);
    }

    /** A parameter or a local. */
    public static ModifierContext forVariable(Element element, ModifierGroup modifiers, TypeInfo definingType,
            SymbolResolver symbols) {
        // type and method are null here, so type, kind and parameterTypes apply only to contexts
        // from the other factories.
        return new ModifierContext(element, modifiers, definingType, null, null, false, symbols);
    }

    public Element element() {
        return element;
    }

    /** The kind of a type declaration: CLASS, INTERFACE or ENUM. */
    Element kind() {
        // Needs a type, as from forType. Example: an interface gives INTERFACE, an enum gives
        // ENUM, and anything else gives CLASS.
        UnitType unitType = type.getUnitType();
        return unitType == UnitType.INTERFACE ? Element.INTERFACE
            : unitType == UnitType.ENUM ? Element.ENUM : Element.CLASS;
    }

    boolean isProperty() {
        return property;
    }

    ModifierGroup modifiers() {
        return modifiers;
    }

    boolean has(ModifierOrAnnotationTypeInfo modifier) {
        return modifiers.has(modifier);
    }

    TypeInfo definingType() {
        return definingType;
    }

    TypeInfo type() {
        return type;
    }

    MethodInfo method() {
        return method;
    }

    List<TypeInfo> parameterTypes() {
        // Only for contexts from forMethod, since method is null otherwise.
        return method.getParameterTypes();
    }

    /** The type whose source holds the declaration. */
    private TypeInfo unit() {
        // A class is its own unit; its definingType would be null for a top-level type.
        return element == Element.CLASS ? type : definingType;
    }

    private SourceFile source() {
        return unit().getCodeUnitDetails().getSource();
    }

    Version version() {
        // Example: minVersion compares this against the required version, so a method is judged by
        // the version of its defining type's source.
        return source().getVersion();
    }

    boolean isTrusted() {
        return source().isTrusted();
    }

    AccessEvaluator access() {
        // The evaluator comes from the resolver given at construction, not from the source.
        return symbols.getAccessEvaluator();
    }
}
