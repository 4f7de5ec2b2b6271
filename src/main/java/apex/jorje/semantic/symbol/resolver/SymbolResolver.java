package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Looks up the symbols a compilation can see.
 */
public interface SymbolResolver {

    /** The type a reference written in the referencing type names; unresolved when none. */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef);

    /** The compiler this resolver serves, which can compile further sources on demand. */
    ApexCompiler getCompilerService();
}
