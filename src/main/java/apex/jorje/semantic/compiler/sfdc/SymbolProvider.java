/*
 * Lookup callbacks for names that the code being compiled does not declare. Each lookup gets the
 * referencing type, so the answer may depend on where the reference appears. reportParsed only
 * notifies and returns nothing.
 */
package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.CodeUnit;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Supplies the types a compilation does not define itself: standard types, SObjects, VF
 * components, flow interviews, labels and pages. The library's caller hands it in.
 */
public interface SymbolProvider {

    void reportParsed(CodeUnit codeUnit);

    /**
     * The type with the given lower-case bytecode-style name, or null.
     */
    TypeInfo find(SymbolResolver symbols, TypeInfo referencingType, String fullName);

    /**
     * Unlike getSObjectType, this lookup also receives the symbol resolver and a namespace.
     */
    TypeInfo getVfComponentType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name);

    TypeInfo getFlowInterviewType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name);

    TypeInfo getSObjectType(TypeInfo referencingType, String name);

    /**
     * Returns a String, not a TypeInfo, so page references are not resolved to types here.
     */
    String getPageReference(TypeInfo referencingType, String name);

    /**
     * Only reports whether the label field exists; no type comes back.
     */
    boolean hasLabelField(TypeInfo referencingType, Namespace namespace, String name);
}
