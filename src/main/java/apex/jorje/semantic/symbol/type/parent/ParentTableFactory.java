/*
 * Resolves parent tables depth first. Each call makes a fresh factory, which walks the extends and
 * implements clauses of a type, looks up each parent and resolves that parent's table before
 * setting the child's. The resolving stack, the location map and the cyclic set are shared across
 * the recursion. A parent already on the stack with an unresolved table marks every type from it
 * to the top as circular. Each declared parent is checked for kind, finality, duplicates,
 * exception naming and conflicting generic instantiations.
 */
package apex.jorje.semantic.symbol.type.parent;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Resolves the parent table of a type declared in source from its extends and implements clauses,
 * resolving the parents' own tables first. Each table is resolved once, errors or not; an illegal
 * parent is left out and the default parent used instead. Errors are keyed by the type they are
 * reported on.
 */
public final class ParentTableFactory {

    /**
     * Receives every error, keyed by the type whose clause caused it; the caller passes it in and
     * keeps it.
     */
    private final Multimap<TypeInfo, CompilationException> errors;
    private final SymbolResolver symbols;
    /** The types being resolved, outermost first, with where each is at. */
    private final List<TypeInfo> resolving = new ArrayList<>();
    /**
     * The location of the reference last looked at for each type, so that errors point at the
     * clause being checked. Keyed by identity, so equal but distinct type objects keep separate
     * entries.
     */
    private final Map<TypeInfo, Loc> at = new IdentityHashMap<>();
    /**
     * Types already reported as circular. Keyed by identity so each is reported only once; a type
     * in this set gets null from every later parent lookup.
     */
    private final Set<TypeInfo> cyclic = Collections.newSetFromMap(new IdentityHashMap<>());

    private ParentTableFactory(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols) {
        this.errors = errors;
        this.symbols = symbols;
    }

    public static void resolve(Multimap<TypeInfo, CompilationException> errors, SymbolResolver symbols, TypeInfo type) {
        // Starts from the unreified root, since only the definition holds the clauses and the
        // table.
        new ParentTableFactory(errors, symbols).resolve(root(type));
    }

    private static TypeInfo root(TypeInfo type) {
        return type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getRootUnreifiedType() : type;
    }

    private void resolve(TypeInfo type) {
        // This early return is what makes each table resolve only once, and it also ends the
        // recursion at parents that are already done.
        if (type.parents().isResolved()) {
            return;
        }
        // Pushed before its parents are looked up, so a parent that leads back to this type is
        // seen as a cycle.
        resolving.add(type);
        // Types without code unit details, and units other than class or interface declarations,
        // have no clauses and only get the defaults set below.
        CompilationUnit unit = type.getCodeUnitDetails() == null ? null : type.getCodeUnitDetails().getUnit();
        Optional<TypeRef> superRef = unit instanceof CompilationUnit.ClassDeclUnit
            ? ((CompilationUnit.ClassDeclUnit) unit).body.superClass : Optional.empty();
        List<TypeRef> interfaceRefs = unit instanceof CompilationUnit.ClassDeclUnit
            ? ((CompilationUnit.ClassDeclUnit) unit).body.interfaces
            : unit instanceof CompilationUnit.InterfaceDeclUnit
            ? ((CompilationUnit.InterfaceDeclUnit) unit).body.superInterfaces : List.of();
        // An illegal or unresolved super class gives null here, which later falls back to the
        // default super type.
        TypeInfo superType = superRef.map(ref -> superType(type, ref)).orElse(null);
        Set<TypeInfo> interfaces = new LinkedHashSet<>();
        // Interfaces keep their declaration order. A parent that is not an interface, or is
        // equivalent to one already kept, is reported and left out.
        for (TypeRef ref : interfaceRefs) {
            TypeInfo parent = parent(type, ref);
            if (parent != null && parent.getUnitType() != UnitType.INTERFACE) {
                error(type, getLabel("invalid.interface", parent));
            } else if (parent != null && interfaces.stream().anyMatch(other -> TypeInfoEquivalence.isEquivalent(other, parent))) {
                error(type, getLabel("interface.already.implemented", parent));
            } else if (parent != null) {
                interfaces.add(parent);
            }
        }
        // Only classes are checked for exception naming; interfaces, enums and triggers skip this
        // check.
        if (type.getUnitType() == UnitType.CLASS) {
            checkException(type, superRef.isPresent(), superType);
        }
        if (superType == null) {
            superType = defaultSuperType(type);
        } else if (isBaseException(superType) && !TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.APEX_EXCEPTION)) {
            superType = symbols.lookupTypeInfo(type, InternalTypeInfos.APEX_EXCEPTION);
        }
        if (type.getUnitType() == UnitType.TRIGGER) {
            // Every trigger implements the internal trigger interface, added after any declared
            // interfaces.
            interfaces.add(symbols.lookupTypeInfo(type, InternalTypeInfos.TRIGGER));
        }
        // Runs only once the super type is final, because its inherited interfaces take part in
        // the check.
        checkGenericInterfaces(type, superType, interfaces);
        // The last argument records whether an extends clause was written, not whether it was
        // legal.
        type.parents().resolve(superType, interfaces, superRef.isPresent());
        // Pops this type; the stack then matches what it was before this call.
        resolving.remove(resolving.size() - 1);
    }

    /** A class extends a virtual or abstract class, one of anonymous code, or Exception as written. */
    private TypeInfo superType(TypeInfo type, TypeRef ref) {
        // Checked in order. An interface used as a super class is rejected first. Next comes a
        // class that is neither virtual nor abstract, unless it is Exception itself or is declared
        // inside anonymous code.
        TypeInfo parent = parent(type, ref);
        if (parent != null && parent.getUnitType() == UnitType.INTERFACE) {
            error(type, getLabel("invalid.class", parent));
            return null;
        }
        if (parent != null && !isBaseException(parent) && !parent.getModifiers().has(ModifierTypeInfos.VIRTUAL)
                && !parent.getModifiers().has(ModifierTypeInfos.ABSTRACT) && !isAnonymousCode(parent)) {
            error(type, getLabel("invalid.final.super.type", parent));
            return null;
        }
        return parent;
    }

    /** Classes declared in anonymous code may be extended. */
    private static boolean isAnonymousCode(TypeInfo type) {
        return type.getEnclosingType() != null && type.getEnclosingType().getUnitType() == UnitType.ANONYMOUS;
    }

    /** The resolved parent a reference names, its table resolved first; null after an error. */
    private TypeInfo parent(TypeInfo type, TypeRef ref) {
        // Recorded before any check, so every error raised while checking this reference against
        // the type points at it.
        at.put(type, ref.getLoc());
        if (ref instanceof TypeRef.ArrayTypeRef) {
            error(type, getLabel("array.ref.not.allowed", ref));
            return null;
        }
        TypeInfo parent = symbols.lookupTypeInfo(type, ref);
        // For an unresolved lookup, the calculator's messages are reported against the child, and
        // no parent is returned.
        if (!parent.isResolved()) {
            UnresolvedErrorCalculator.getErrors(parent).forEach(message -> error(type, message));
            return null;
        }
        TypeInfo root = root(parent);
        // A parent on the stack whose table is still unresolved is an ancestor in progress: it and
        // every type pushed after it form a cycle. Example: A extends B and B extends A. Resolving
        // A pushes A, then B; looking up A from B finds it at index 0, so both A and B are
        // reported.
        int index = resolving.indexOf(root);
        if (index >= 0 && !root.parents().isResolved()) {
            for (TypeInfo member : resolving.subList(index, resolving.size())) {
                if (cyclic.add(member)) {
                    error(member, getLabel("circular.definition", member));
                }
            }
        } else {
            // Otherwise the parent's table is resolved now, before the child uses the parent's
            // super type and interfaces.
            resolve(root);
        }
        // Null when the child sits in a reported cycle or the parent still has no table, so a
        // cycle never ends up in a table; the caller then uses its defaults.
        return cyclic.contains(type) || !root.parents().isResolved() ? null : parent;
    }

    /** A class named ...Exception extends an exception, and a class extending one is named so. */
    private void checkException(TypeInfo type, boolean superWritten, TypeInfo superType) {
        // Example: a class named FooException with no extends clause is reported. One whose
        // written super class failed to resolve is not, because superType is null while an extends
        // clause was written.
        boolean named = TypeNameUtil.isException(type.getApexName());
        boolean extendsException = superType != null && extendsException(superType);
        if (named && !extendsException && (!superWritten || superType != null)) {
            error(type, getLabel("invalid.exception.must.extend.exception", superWritten ? superType : type));
        } else if (!named && extendsException) {
            error(type, getLabel("invalid.exception.must.end.with.exception", type));
        }
    }

    private static boolean extendsException(TypeInfo type) {
        // Walks the super chain starting from the declared parent itself.
        for (; type != null; type = type.parents().superType()) {
            if (isBaseException(type)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBaseException(TypeInfo type) {
        return TypeInfoEquivalence.isEquivalent(type, TypeInfos.EXCEPTION);
    }

    /** Classes extend the Apex base class, which extends Object; enums extend Enum; the rest Object. */
    private TypeInfo defaultSuperType(TypeInfo type) {
        switch (type.getUnitType()) {
            case CLASS:
                // The Apex base class itself takes Object, so it never becomes its own parent.
                return TypeInfoEquivalence.isEquivalent(type, InternalTypeInfos.APEX_OBJECT) ? TypeInfos.OBJECT : symbols.lookupTypeInfo(type, InternalTypeInfos.APEX_OBJECT);
            case ENUM:
                return symbols.lookupTypeInfo(type, InternalTypeInfos.ENUM);
            default:
                return TypeInfos.OBJECT;
        }
    }

    /** One generic interface may not be implemented with two sets of type arguments. */
    private void checkGenericInterfaces(TypeInfo type, TypeInfo superType, Set<TypeInfo> interfaces) {
        Map<String, TypeInfo> byRoot = new HashMap<>();
        // Seeded with the super class's interfaces, keyed by erased name, so a declared
        // instantiation that differs from an inherited one is caught.
        superType.parents().allInterfaces().forEach(inherited -> byRoot.putIfAbsent(TypeNameUtil.erasedBytecodeName(inherited), inherited));
        // Walks a copy because the set shrinks inside the loop.
        for (TypeInfo declared : new ArrayList<>(interfaces)) {
            // Each declared interface is checked together with every interface it brings along,
            // itself last.
            List<TypeInfo> reached = new ArrayList<>(declared.parents().allInterfaces());
            reached.add(declared);
            for (TypeInfo other : reached) {
                TypeInfo first = byRoot.putIfAbsent(TypeNameUtil.erasedBytecodeName(other), other);
                // The first instantiation of each root wins. A later one that is not equivalent
                // drops the declared interface that brought it; since remove then returns false,
                // each declared interface is reported at most once. Example: implementing
                // I<String> and I<Integer> keeps I<String> and reports I.
                if (first != null && !TypeInfoEquivalence.isEquivalent(first, other) && interfaces.remove(declared)) {
                    error(type, getLabel("generic.interface.already.implemented", root(other)));
                }
            }
        }
    }

    private void error(TypeInfo type, String message) {
        // Uses the location last recorded for that type. A synthetic location is used when no
        // reference of the type was looked at yet, as for a class named FooException with no
        // extends or implements clause.
        errors.put(type, new SemanticException(at.getOrDefault(type, Loc._SyntheticLoc()), message));
    }
}
