// INTERIM: replaced by the resolver issue
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.Multimap;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Resolves the parents a type declared in source names, resolving theirs first.
 */
public final class ParentTableFactory {

    private ParentTableFactory() {
    }

    public static void resolve(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols, TypeInfo type) {
        if (type.parents().isResolved()) {
            return;
        }
        CompilationUnit unit = type.getCodeUnitDetails().getUnit();
        TypeInfo superType = null;
        List<TypeRef> interfaces = List.of();
        if (unit instanceof CompilationUnit.ClassDeclUnit u) {
            superType = u.body.superClass.map(ref -> lookup(errors, symbols, type, ref)).orElse(null);
            interfaces = u.body.interfaces;
        } else if (unit instanceof CompilationUnit.InterfaceDeclUnit u) {
            interfaces = u.body.superInterfaces;
        }
        Set<TypeInfo> resolved = new LinkedHashSet<>();
        for (TypeRef ref : interfaces) {
            TypeInfo parent = lookup(errors, symbols, type, ref);
            if (parent != null) {
                resolved.add(parent);
            }
        }
        type.parents().resolve(superType, resolved, false);
    }

    private static TypeInfo lookup(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols,
            TypeInfo type, TypeRef ref) {
        TypeInfo parent = symbols.lookupTypeInfo(type, ref);
        if (!parent.isResolved()) {
            return null;
        }
        if (parent.getCodeUnitDetails() != null) {
            resolve(errors, symbols, parent);
        }
        return parent.parents().isResolved() ? parent : null;
    }
}
