// INTERIM: replaced by the resolver issue
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.expression.ReferenceType;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.member.variable.LocalVariableTable;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * Looks up the symbols a compilation can see.
 */
public interface SymbolResolver {

    /** The type a reference written in the referencing type names; unresolved when none. */
    TypeInfo lookupTypeInfo(TypeInfo referencingType, TypeRef typeRef);

    /** Registers a type of this compilation. */
    void add(TypeInfo type);

    LocalVariableTable variables();

    StaticContext staticContext();

    Variable lookupVariableInfo(TypeInfo referencingType, IdentifierContext context, TypeInfo lookupType,
        Identifier name);

    VariableResolver.StaticResult lookupStaticVariableInfo(TypeInfo referencingType, List<Identifier> names,
        ReferenceType referenceType);

    SymbolProvider getSymbolProvider();

    AccessEvaluator getAccessEvaluator();

    /** The compiler this resolver serves, which can compile further sources on demand. */
    ApexCompiler getCompilerService();
}
