/*
 * The resolver for one compilation: it owns a case-insensitive table of the compilation's own
 * types, the local variable scopes and the static-context flag, and answers every type, variable
 * and method lookup. Type names go through a rule list chosen by the number of name parts,
 * filtered by version, and the first hit wins; anything not among own types is asked of the symbol
 * provider from the compiler input. Variable lookups go to VariableResolver. Method lookup walks
 * the class chain, then interfaces, then the SObject methods, stopping at the first table that
 * gives any answer.
 */
package apex.jorje.semantic.symbol.resolver;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.StandardLocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRule;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.ArgumentType;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.ArrayException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.BuiltInNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.BuiltInSystemSchema;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.FileBaseSchemaNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.FileBaseSystemNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.FlowInterviewTypeFour;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.FlowInterviewTypeThree;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.GlobalModuleOuter;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.GlobalModuleOuterInner;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassInSameNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfCurrentClass;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfEnclosingClass;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassOfParentClass;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.LabelNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamedScalarOrVoid;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamespaceAndTopLevelType;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamespaceOuterInner;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146ArrayException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146ListException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146SystemArrayException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146SystemListException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.PreV148SystemSystemException;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.SObject;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.SchemaSObject;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.TopLevelUdtInSameNamespace;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.TwoPartSystemExceptions;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.VfComponentType;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.symbol.type.naming.TypeNameParser;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The resolver of one compilation: its own types, then the symbol provider's. A name is read by
 * the rules for its number of parts, in order; the first that finds a type wins.
 */
public class StandardSymbolResolver implements SymbolResolver {

    /**
     * Index n holds the rules for names of n+1 parts, so a two-part name uses the second list;
     * order is priority, so earlier rules win, e.g. a scalar name or inner class beats an SObject
     * of the same name. LabelNamespace serves both two and three parts.
     */
    private static final List<List<TypeNameResolveRule>> RULES = List.of(
        List.of(NamedScalarOrVoid.INSTANCE, ArgumentType.INSTANCE, InnerClassOfCurrentClass.INSTANCE,
            InnerClassOfEnclosingClass.INSTANCE, InnerClassOfParentClass.INSTANCE, TopLevelUdtInSameNamespace.INSTANCE,
            Pre146ArrayException.INSTANCE, Pre146ListException.INSTANCE, ArrayException.INSTANCE,
            BuiltInSystemSchema.INSTANCE, FileBaseSystemNamespace.INSTANCE, FileBaseSchemaNamespace.INSTANCE,
            SObject.INSTANCE),
        List.of(InnerClassInSameNamespace.INSTANCE, Pre146SystemArrayException.INSTANCE,
            Pre146SystemListException.INSTANCE, TwoPartSystemExceptions.INSTANCE, NamespaceAndTopLevelType.INSTANCE,
            BuiltInNamespace.INSTANCE, SchemaSObject.INSTANCE, LabelNamespace.INSTANCE),
        List.of(PreV148SystemSystemException.INSTANCE, NamespaceOuterInner.INSTANCE, GlobalModuleOuter.INSTANCE,
            FlowInterviewTypeThree.INSTANCE, VfComponentType.INSTANCE, LabelNamespace.INSTANCE),
        List.of(GlobalModuleOuterInner.INSTANCE, FlowInterviewTypeFour.INSTANCE));

    /** The compiler's own types by bytecode name, for names injected in bytecode form. */
    private static final Map<String, TypeInfo> BUILT_INS = TypeInfoTables.bytecodeNameMap(TypeInfos.class, TypeInfo.class);

    /** From this version on, type arguments on a type that takes none make it unresolved; before, they are ignored. */
    private static final Version TYPE_ARGUMENTS_CHECKED = Version.V150;

    private final ApexCompiler compiler;
    /**
     * Keyed by bytecode name, case-insensitively, so get and find accept any case; a second add
     * under the same name replaces the first.
     */
    private final Map<String, TypeInfo> types = new CaseInsensitiveMap<>();
    /**
     * One table and one static context serve the whole resolver, so callers must push and pop
     * scopes around each body in order.
     */
    private final LocalVariableTable variables = new StandardLocalVariableTable();
    private final StaticContext staticContext = new StaticContext();

    public StandardSymbolResolver(ApexCompiler compiler) {
        this.compiler = compiler;
    }

    @Override
    public ApexCompiler getCompilerService() {
        return compiler;
    }

    @Override
    public SymbolProvider getSymbolProvider() {
        // Each call goes through the compiler input; nothing is cached here.
        return compiler.getInput().getSymbolProvider();
    }

    @Override
    public AccessEvaluator getAccessEvaluator() {
        return compiler.getInput().getAccessEvaluator();
    }

    public QueryValidator getQueryValidator() {
        return compiler.getInput().getQueryValidator();
    }

    @Override
    public LocalVariableTable variables() {
        return variables;
    }

    @Override
    public StaticContext staticContext() {
        return staticContext;
    }

    @Override
    public void add(TypeInfo type) {
        types.put(type.getBytecodeName(), type);
    }

    @Override
    public TypeInfo get(String fullNameLower) {
        // Own types only; find also asks the provider.
        return types.get(fullNameLower);
    }

    /** A key naming a module of a namespace also finds the type of that namespace: modules share its types. */
    @Override
    public TypeInfo find(TypeInfo referencingType, String fullNameLower) {
        // Own types first. A miss whose key has __ after its first character and before the first
        // slash retries without the part between them, e.g. a__b/c becomes a/c.
        TypeInfo type = types.get(fullNameLower);
        int module = fullNameLower.indexOf("__");
        int slash = fullNameLower.indexOf('/');
        if (type == null && module > 0 && slash > module) {
            type = types.get(fullNameLower.substring(0, module) + fullNameLower.substring(slash));
        }
        // The symbol provider is asked only when both own lookups miss.
        return type != null ? type : getSymbolProvider().find(this, referencingType, fullNameLower);
    }

    /** The System.Page type, which code reaches only through its fields. */
    public TypeInfo getPageTypeInfo() {
        // Looked up with no referencing type, so a definition from the compilation or provider
        // replaces the internal one when found.
        return lookupTypeInfo(null, InternalTypeInfos.SYSTEM_PAGE);
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeInfo type) {
        // Only internal types are looked up again, by lowercased bytecode name; otherwise, or when
        // nothing is found, the argument is returned.
        TypeInfo found = type instanceof InternalTypeInfo
            ? find(referencingType, type.getBytecodeName().toLowerCase(Locale.ROOT)) : null;
        return found != null ? found : type;
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef) {
        if (typeRef instanceof TypeRef.ArrayTypeRef) {
            // Array syntax T[] becomes a List of T.
            return GenericTypeInfoFactory.createList(lookupTypeInfo(referencingType, ((TypeRef.ArrayTypeRef) typeRef).heldType));
        }
        TypeRef.ClassTypeRef ref = (TypeRef.ClassTypeRef) typeRef;
        CodeUnitDetails details = referencingType.getCodeUnitDetails();
        // Java references resolve only when details.getSource().isTrusted() holds; a class not
        // found becomes an unresolved type named by its parts, and other code falls through to the
        // Apex name rules.
        if (ref.javaRef.isPresent() && details != null && details.getSource().isTrusted()) {
            Class<?> javaClass = JavaTypeInfoUtil.get().lookupClass(String.join(".", names(ref.names)));
            return javaClass == null ? UnresolvedTypeInfoFactory.create(names(ref.names).toArray(new String[0]))
                : JavaTypeInfoUtil.get().createJava(javaClass);
        }
        TypeInfo type = lookupTypeInfoIdentifiers(referencingType, ref.names);
        List<TypeRef> arguments = ref.typeArguments.orElse(Collections.emptyList());
        // Unresolved types come back as they are, ignoring type arguments.
        if (!type.isResolved()) {
            return type;
        }
        if (arguments.isEmpty()) {
            // A generic type written with no arguments, such as a bare List, is unresolved.
            return type.getTypeArguments().isEmpty() ? type : UnresolvedTypeInfoFactory.create(type);
        }
        Version version = details == null ? null : details.getVersion();
        // Before V150, arguments on a non-generic type are dropped; with no known version the
        // generic path is taken.
        if (type.getTypeArguments().isEmpty() && version != null && version.isLessThan(TYPE_ARGUMENTS_CHECKED)) {
            return type;
        }
        // Each argument resolves recursively against the same referencing type, e.g. Map<Id,
        // List<Account>>.
        return GenericTypeInfoFactory.create(type, arguments.stream().map(argument -> lookupTypeInfo(referencingType, argument))
            .collect(Collectors.toList()));
    }

    @Override
    public TypeInfo lookupTypeInfoIdentifiers(TypeInfo referencingType, List<Identifier> names) {
        TypeInfo type = resolve(referencingType, names(names));
        // A name no rule finds becomes an unresolved type built from its parts instead of null.
        return type != null ? type : UnresolvedTypeInfoFactory.create(names(names).toArray(new String[0]));
    }

    /** The type the rules for the name's number of parts find; null when none does. */
    TypeInfo resolve(TypeInfo referencingType, List<String> names) {
        CodeUnitDetails details = referencingType.getCodeUnitDetails();
        Version version = details == null ? null : details.getVersion();
        // Zero parts or more than four find no rules, so they resolve to null.
        for (TypeNameResolveRule rule : names.isEmpty() || names.size() > RULES.size() ? List.<TypeNameResolveRule>of()
                : RULES.get(names.size() - 1)) {
            // Version is null when the referencing type has no code unit details; a rule outside
            // its version window is skipped.
            TypeInfo type = rule.isApplicableToVersion(version) ? rule.lookup(this, referencingType, names) : null;
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    private static List<String> names(List<Identifier> identifiers) {
        // The plain string values of the identifiers, in order.
        return identifiers.stream().map(identifier -> identifier.value).collect(Collectors.toList());
    }

    @Override
    public TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, String bytecodeName) {
        return lookupInjectedTypeInfo(referencingType, TypeNameParser.parseBytecodeName(bytecodeName));
    }

    @Override
    public TypeInfo lookupInjectedTypeInfo(TypeInfo referencingType, TypeNameParser.TypeName typeName) {
        // Built-ins are checked with the name as given, before own types and the provider; the
        // fallback lowercases it.
        TypeInfo type = BUILT_INS.get(typeName.name);
        type = type != null ? type : find(referencingType, typeName.name.toLowerCase(Locale.ROOT));
        // An unknown base name becomes an unresolved type rather than null.
        if (type == null) {
            return UnresolvedTypeInfoFactory.create(typeName.name);
        }
        // Type arguments resolve recursively the same way.
        return typeName.typeArguments.length == 0 ? type : GenericTypeInfoFactory.create(type, Arrays.stream(
            typeName.typeArguments).map(argument -> lookupInjectedTypeInfo(referencingType, argument))
            .collect(Collectors.toList()));
    }

    @Override
    public Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
            Identifier name) {
        return VariableResolver.lookup(this, referencingType, context, lookupType, name);
    }

    @Override
    public List<Variable> lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
            List<Identifier> names) {
        return VariableResolver.lookup(this, referencingType, context, lookupType, names);
    }

    @Override
    public VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
            ReferenceType referenceType) {
        return VariableResolver.lookupStatic(this, referencingType, names);
    }

    @Override
    public Result<MethodInfo> lookupMethodInfo(TypeInfo referencingType, TypeInfo lookupType, Signature call,
            MethodLookupMode mode) {
        Version version = TypeInfoUtil.getVersion(referencingType);
        List<TypeInfo> candidates = new ArrayList<>();
        // Constructors look only at the named type; other calls walk it and each super type up to
        // the root.
        for (TypeInfo type = lookupType; type != null; type = call.isConstructor() ? null : type.parents().superType()) {
            candidates.add(type);
        }
        if (!call.isConstructor()) {
            // Every interface comes after the whole class chain, so a class method is found before
            // an interface one.
            candidates.addAll(lookupType.parents().allInterfaces());
        }
        List<MethodTable> tables = candidates.stream().map(TypeInfo::methods).collect(Collectors.toList());
        // SObjects also get the shared SObject methods, tried last.
        if (lookupType.getBasicType() == BasicType.SOBJECT && !call.isConstructor()) {
            tables.add(sobjectMethods(lookupType));
        }
        for (MethodTable table : tables) {
            Result<MethodInfo> method = table.getApproximate(version, call, mode);
            // Any present result, a method or an error, ends the search, so a nearer type's error
            // hides a farther type's match.
            if (!method.absent()) {
                return method;
            }
        }
        // Constructor and method misses use different messages.
        return Result.error(call.isConstructor()
            ? getLabel("unknown.constructor", lookupType, call.getSignatureParameters())
            : getLabel("invalid.method.not.found", call.getApexValue(), lookupType));
    }

    /** The methods every SObject has, as methods of this one. */
    private static MethodTable sobjectMethods(TypeInfo sobject) {
        // Built on each call: every shared SObject method is copied with this SObject as its
        // defining type and its types mapped by ofSObject.
        MethodTable table = new StandardMethodTable();
        for (MethodInfo method : InternalTypeInfos.SOBJECT_METHODS.methods().all()) {
            table.addDuplicatesAllowed(StandardMethodInfo.builder()
                .setDefiningType(sobject)
                .setName(method.getName())
                .setReturnType(ofSObject(method.getReturnType(), sobject))
                .setNamedParameterTypes(method.getParameterTypes().stream().map(type -> ofSObject(type, sobject))
                    .toArray(TypeInfo[]::new))
                .setGenerated(method.getGenerated())
                .setModifiers(method.getModifiers())
                .setJavaSfdcOnlyAnnotation(method.getJavaSfdcOnlyAnnotation())
                .build());
        }
        return table;
    }

    private static TypeInfo ofSObject(TypeInfo type, TypeInfo sobject) {
        // SOBJECT_METHODS in a signature is replaced by the actual SObject, e.g. a method
        // returning it returns Account when called on Account.
        if (type == InternalTypeInfos.SOBJECT_METHODS) {
            return sobject;
        }
        // Resolved generics with an unreified type are rebuilt from their root with each argument
        // mapped the same way, e.g. a List of SOBJECT_METHODS becomes List<Account>; anything else
        // is returned unchanged.
        return type instanceof GenericTypeInfo && type.isResolved() && ((GenericTypeInfo) type).getUnreifiedType() != null
            ? GenericTypeInfoFactory.create(((GenericTypeInfo) type).getRootUnreifiedType(), type.getTypeArguments()
                .stream().map(argument -> ofSObject(argument, sobject)).collect(Collectors.toList()))
            : type;
    }
}
