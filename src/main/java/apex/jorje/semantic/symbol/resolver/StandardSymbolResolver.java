package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The resolver of one compilation: its own types, then the symbol provider's.
 */
public class StandardSymbolResolver implements SymbolResolver {

    private final ApexCompiler compiler;

    public StandardSymbolResolver(ApexCompiler compiler) {
        this.compiler = compiler;
    }

    @Override
    public ApexCompiler getCompilerService() {
        return compiler;
    }

    public SymbolProvider getSymbolProvider() {
        return compiler.getInput().getSymbolProvider();
    }

    public AccessEvaluator getAccessEvaluator() {
        return compiler.getInput().getAccessEvaluator();
    }

    public QueryValidator getQueryValidator() {
        return compiler.getInput().getQueryValidator();
    }

    @Override
    public TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef) {
        throw new UnsupportedOperationException("written with the resolver");
    }
}
