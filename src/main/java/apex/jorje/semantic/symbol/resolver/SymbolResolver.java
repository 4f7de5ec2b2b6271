/*
 * Declares the lookups the semantic pass makes for types, variables and methods, each asked
 * relative to a referencing type so that its namespace, version and position decide what a name
 * means. Types of the current compilation are registered with add and read back with get, while
 * find also falls back to the symbol provider; the type-name rules go through find or get.
 * Variable lookups depend on the shared local table and static flag exposed here, so their answers
 * change with how that state stands when the question is asked.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;

import java.util.List;

/**
 * Looks up the symbols a compilation can see: names are read as the referencing type sees them,
 * under its source's version and trust.
 */
public interface SymbolResolver {

    /** The type a reference written in the referencing type names; unresolved when none. */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef);

    /** An internal type replaced by the provider's type of its bytecode name, when there is one; other types as given. */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeInfo type);

    /** The type a dotted name names; unresolved, in the written case, when none. */
    TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> names);

    /** The type of a bytecode-form name such as {@code com/salesforce/api/fast/List$$ljava/lang/Object$$r}. */
    TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, String bytecodeName);

    /**
     * Overload taking a name already parsed by TypeNameParser instead of a bytecode-form string.
     */
    TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName typeName);

    /**
     * The local or field a name in the context reaches in the lookup type (locals only for an
     * unqualified name in the referencing type itself); null when none. Visibility is not checked.
     */
    Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
        Identifier name);

    /** Each name looked up in the type of the one before it; stops at the first that is not found. */
    List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
        List<Identifier> names);

    /** The longest leading type name of a dotted name and the static field chain after it. */
    VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
        ReferenceType referenceType);

    /**
     * The method a call binds to in the lookup type or its parents (constructors in the type
     * only; an SObject also has the methods every SObject has), static or instance as the mode
     * says, either when null: an error ambiguous.method.signature, or invalid.method.not.found
     * (unknown.constructor for a constructor) when none binds.
     */
    Result<MethodInfo> lookupMethodInfo(TypeInfo referencingType, TypeInfo lookupType, Signature call,
        MethodLookupMode mode);

    /**
     * The table consulted first for an unqualified name looked up in the referencing type itself,
     * by name and source location.
     */
    LocalVariableTable variables();

    /**
     * Shared flag read by variable lookup, to choose static fields, and by the ArgumentType rule,
     * which sees no type parameters while it is set.
     */
    StaticContext staticContext();

    /** Registers a type of this compilation under its lower-cased bytecode name. */
    void add(TypeInfo type);

    /** A type of this compilation by lower-cased bytecode name; null when none. */
    TypeInfo get(String fullNameLower);

    /** A type of this compilation, else the symbol provider's, by lower-cased bytecode name; null when none. */
    TypeInfo find(TypeInfo referencingType, String fullNameLower);

    /**
     * Source of SObject, flow interview and Visualforce component types for the type-name rules,
     * and the fallback that find consults.
     */
    SymbolProvider getSymbolProvider();

    AccessEvaluator getAccessEvaluator();

    /** The compiler this resolver serves, which can compile further sources on demand. */
    ApexCompiler getCompilerService();
}
