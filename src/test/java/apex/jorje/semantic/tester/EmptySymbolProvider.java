/*
 * Answers every lookup a compiler makes through a SymbolProvider with null or false, and ignores
 * parsed code units, so a test compile sees no outside symbols. One instance from get serves all
 * callers. It keeps no state, so sharing it between tests carries nothing from one test to the
 * next.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.CodeUnit;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A symbol provider that supplies nothing, so only the compiler's own types resolve.
 */
public final class EmptySymbolProvider implements SymbolProvider {

    /**
     * Holds no state, so one instance is enough; the private constructor makes get the only way to
     * obtain it.
     */
    private static final EmptySymbolProvider INSTANCE = new EmptySymbolProvider();

    private EmptySymbolProvider() {
    }

    public static SymbolProvider get() {
        return INSTANCE;
    }

    @Override
    public void reportParsed(CodeUnit codeUnit) {
    }

    @Override
    public TypeInfo find(SymbolResolver symbols, TypeInfo referencingType, String fullName) {
        // Null for every name, whatever the resolver or referencing type; the lookups below for
        // components, flow interviews, sObjects and page references answer null the same way.
        return null;
    }

    @Override
    public TypeInfo getVfComponentType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace,
            String name) {
        return null;
    }

    @Override
    public TypeInfo getFlowInterviewType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace,
            String name) {
        return null;
    }

    @Override
    public TypeInfo getSObjectType(TypeInfo referencingType, String name) {
        return null;
    }

    @Override
    public String getPageReference(TypeInfo referencingType, String name) {
        return null;
    }

    @Override
    public boolean hasLabelField(TypeInfo referencingType, Namespace namespace, String name) {
        // No label field is ever reported, for any namespace or name.
        return false;
    }
}
