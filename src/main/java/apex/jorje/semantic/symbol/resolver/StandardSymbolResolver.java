// INTERIM: replaced by the resolver issue
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.StandardLocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnresolvedTypeInfoFactory;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The resolver of one compilation: its own types, then the symbol provider's.
 */
public class StandardSymbolResolver implements SymbolResolver {

    private static final Map<String, TypeInfo> NAMED_TYPES = new CaseInsensitiveMap<>();

    static {
        for (TypeInfo type : List.of(TypeInfos.VOID, TypeInfos.OBJECT, TypeInfos.STRING, TypeInfos.BOOLEAN,
                TypeInfos.INTEGER, TypeInfos.LONG, TypeInfos.DOUBLE, TypeInfos.DECIMAL, TypeInfos.DATE,
                TypeInfos.DATE_TIME, TypeInfos.TIME, TypeInfos.ID, TypeInfos.SOBJECT, TypeInfos.EXCEPTION)) {
            NAMED_TYPES.put(type.getApexName(), type);
        }
    }

    private final ApexCompiler compiler;
    private final Map<String, TypeInfo> types = new CaseInsensitiveMap<>();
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
    public void add(TypeInfo type) {
        types.put(type.getBytecodeName(), type);
    }

    public TypeInfo get(String fullNameLower) {
        return types.get(fullNameLower);
    }

    public TypeInfo find(TypeInfo referencingType, String fullNameLower) {
        TypeInfo type = types.get(fullNameLower);
        return type != null ? type : getSymbolProvider().find(this, referencingType, fullNameLower);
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
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef) {
        if (typeRef instanceof TypeRef.ClassTypeRef ref && ref.typeArguments.isEmpty()) {
            TypeInfo type = lookup(referencingType, names(ref.names));
            if (type != null) {
                return type;
            }
        }
        return UnresolvedTypeInfoFactory.create(typeRef.toString());
    }

    private static List<String> names(List<Identifier> identifiers) {
        return identifiers.stream().map(id -> id.value).collect(Collectors.toList());
    }

    private TypeInfo lookup(TypeInfo referencingType, List<String> parts) {
        TypeInfo type = null;
        if (parts.size() == 1) {
            String name = parts.get(0);
            type = NAMED_TYPES.get(name);
            type = type != null ? type : get(TypeNameUtil.toInnerTypeLower(referencingType.getBytecodeName(), name));
            TypeInfo enclosing = referencingType.getEnclosingType();
            type = type != null || enclosing == null ? type
                : get(TypeNameUtil.toInnerTypeLower(enclosing.getBytecodeName(), name));
            type = type != null ? type
                : find(referencingType, TypeNameUtil.toNamespaceLower(referencingType.getNamespace(), name));
            type = type != null ? type : getSymbolProvider().getSObjectType(referencingType, name);
        } else if (parts.size() == 2) {
            type = parts.get(0).equalsIgnoreCase("schema") ? getSymbolProvider().getSObjectType(referencingType,
                parts.get(1)) : find(referencingType, TypeNameUtil.toNamespaceLower(referencingType.getNamespace(),
                TypeNameUtil.toInnerTypeLower(parts.get(0), parts.get(1))));
        }
        return type;
    }

    @Override
    public Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
            Identifier name) {
        if (context == IdentifierContext.NONE && lookupType == referencingType) {
            LocalInfo local = variables.lookup(name.value, name.loc);
            if (local != null) {
                return local;
            }
        }
        boolean isStatic = context == IdentifierContext.STATIC
            || context == IdentifierContext.NONE && staticContext.isStatic() && lookupType == referencingType;
        return lookupType.fields().get(this, referencingType, name.value, isStatic);
    }

    @Override
    public VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
            ReferenceType referenceType) {
        List<Variable> found = new ArrayList<>();
        for (int i = names.size() - 1; i > 0 && found.isEmpty(); i--) {
            TypeInfo type = lookup(referencingType, names(names.subList(0, i)));
            FieldInfo field = type == null ? null : type.fields().get(this, referencingType, names.get(i).value, true);
            if (field != null) {
                found.add(field);
            }
        }
        return new VariableResolver.StaticResult(found);
    }
}
