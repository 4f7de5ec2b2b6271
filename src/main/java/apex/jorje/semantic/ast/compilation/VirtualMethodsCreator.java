/*
 * Fills a type's virtual method table once. When the parent comes from source, its table is filled
 * first, recursively. The table starts from Object's three methods and applies the parent's
 * entries over them. Then each of the type's own non-static, non-constructor methods is checked
 * against the entry with the same signature, and replaces it or is appended. Concrete classes are
 * then checked for inherited abstract entries, and the finished list is written to the table.
 * Errors are collected in the caller's multimap, keyed by the type.
 */
package apex.jorje.semantic.ast.compilation;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a type's table of virtual methods: Object's equals, hashCode and toString, then its
 * parent's entries, then its own instance methods, each replacing the entry it overrides. A
 * method overriding an entry it can see must say override, keep its return type and not reduce
 * its visibility, and the entry must be virtual, abstract or an override; a method saying override
 * must override something. A user equals or hashCode simply replaces Object's. A concrete type may
 * inherit no abstract entry. Errors are keyed by the type.
 */
public final class VirtualMethodsCreator {

    /**
     * Kept in this order: the lookup below relies on equals and hashCode being the first two.
     */
    private static final List<MethodInfo> OBJECT_METHODS = List.of(
        objectMethod("equals", TypeInfos.BOOLEAN, TypeInfos.OBJECT),
        objectMethod("hashCode", TypeInfos.INTEGER),
        objectMethod("toString", TypeInfos.STRING));

    private VirtualMethodsCreator() {
    }

    /**
     * These are global virtual and built in, defined on the internal Object type.
     */
    private static MethodInfo objectMethod(String name, TypeInfo returnType, TypeInfo... parameterTypes) {
        return StandardMethodInfo.builder().setDefiningType(InternalTypeInfos.APEX_OBJECT).setName(name)
            .setReturnType(returnType).setNamedParameterTypes(parameterTypes)
            .setModifiers(ModifierGroups.GLOBAL_VIRTUAL).setGenerated(Generated.BUILT_IN).build();
    }

    /** Fills the table once; the parent's is filled first when it comes from source. */
    public static void create(Multimap<TypeInfo, CompilationException> errors, TypeInfo type) {
        MethodTable table = type.virtualMethods();
        // The table is marked resolved before it is filled, so a second call returns at once,
        // including one reached through the parent chain.
        if (table.isResolved()) {
            return;
        }
        table.resolve();
        List<MethodInfo> entries = new ArrayList<>(OBJECT_METHODS);
        TypeInfo superType = type.parents().superType();
        if (superType != null) {
            // A parent without code-unit details is not filled here; its table is used as it is.
            if (superType.getCodeUnitDetails() != null) {
                // An instantiation repeats its definition's errors, which the definition reports.
                boolean instance = superType instanceof GenericTypeInfo
                    && ((GenericTypeInfo) superType).getUnreifiedType() != null;
                // Errors from an instantiated generic parent go into a throwaway multimap.
                create(instance ? LinkedListMultimap.create() : errors, superType);
            }
            // A parent entry replaces the Object entry with the same signature, or is appended; a
            // parent's own toString replaces Object's at index 2.
            superType.virtualMethods().all().forEach(method -> put(entries, method));
        }
        for (MethodInfo method : type.methods().all()) {
            // Constructors and static methods never enter the virtual table.
            if (!method.isConstructor() && !method.getModifiers().has(ModifierTypeInfos.STATIC)) {
                add(errors, type, entries, method);
            }
        }
        // Interfaces and abstract classes may keep abstract entries.
        if (!type.getModifiers().has(ModifierTypeInfos.ABSTRACT) && type.getUnitType() != UnitType.INTERFACE) {
            for (MethodInfo method : entries) {
                // Abstract methods declared by the type itself do not trigger this error.
                if (method.getModifiers().has(ModifierTypeInfos.ABSTRACT) && method.getDefiningType() != type) {
                    // Reported at the class name when the type came from a class declaration; one
                    // error per abstract entry.
                    error(errors, type, loc(type), getLabel("class.must.implement.abstract.method", type,
                        method.getSignature()));
                }
            }
        }
        // Written only after all checks; put keeps signatures unique, so adding does not fail on
        // duplicates.
        entries.forEach(table::addNoDuplicatesAllowed);
    }

    private static void put(List<MethodInfo> entries, MethodInfo method) {
        // Matches by signature.
        int index = indexOf(entries, method);
        if (index < 0) {
            entries.add(method);
        } else {
            // Replaces in place, so an override keeps the position of the entry it overrides.
            entries.set(index, method);
        }
    }

    private static int indexOf(List<MethodInfo> entries, MethodInfo method) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getSignature().equalsSignature(method.getSignature())) {
                return i;
            }
        }
        return -1;
    }

    private static void add(Multimap<TypeInfo, CompilationException> errors, TypeInfo type, List<MethodInfo> entries,
            MethodInfo method) {
        // A user equals or hashCode replaces Object's with none of the override checks.
        int objectMethod = indexOfObjectMethod(entries, method);
        if (objectMethod >= 0) {
            entries.set(objectMethod, method);
            return;
        }
        int index = indexOf(entries, method);
        // An entry this type may not override counts as no parent, so the method is taken as new.
        MethodInfo parent = index < 0 || !canOverride(type, entries.get(index)) ? null : entries.get(index);
        boolean override = method.getModifiers().has(ModifierTypeInfos.OVERRIDE);
        String message = null;
        // The checks run in order and only the first failure is reported. For example, foo()
        // marked override over a parent foo() that is not virtual reports only the non-virtual
        // error.
        if (parent == null) {
            message = override ? getLabel("method.does.not.override", method.getSignature()) : null;
        } else if (!isVirtual(parent.getModifiers())) {
            message = getLabel("non.virtual.methods.cannot.override", method.getSignature());
        } else if (!override) {
            message = getLabel("methods.must.override", method.getSignature());
        } else if (!TypeInfoEquivalence.isEquivalent(method.getReturnType(), parent.getReturnType())) {
            message = getLabel("method.types.clash", method.getReturnType(), parent.getReturnType(), type);
        } else if (Visibility.getAccessLevel(method.getModifiers())
                < Visibility.getAccessLevel(parent.getModifiers())) {
            message = getLabel("cannot.reduce.method.visibility.override", method.getSignature());
        }
        if (message != null) {
            error(errors, type, method.getLoc(), message);
        }
        // The method enters the list even after an error, so types below it see it as the entry.
        put(entries, method);
    }

    /** Where Object's equals or hashCode is, for a method of the same signature. */
    private static int indexOfObjectMethod(List<MethodInfo> entries, MethodInfo method) {
        // Covers only indexes 0 and 1, so a user toString goes through the full override checks.
        for (int i = 0; i < 2; i++) {
            MethodInfo objectMethod = OBJECT_METHODS.get(i);
            // Applies only while Object's own entry is still present; once a parent has replaced
            // it, the normal checks apply.
            if (entries.contains(objectMethod) && objectMethod.getSignature().equalsSignature(method.getSignature())) {
                return entries.indexOf(objectMethod);
            }
        }
        return -1;
    }

    /** A private method is overridable only within its outermost type. */
    private static boolean canOverride(TypeInfo type, MethodInfo parent) {
        // An entry with an access level above zero may always be overridden; otherwise only from a
        // type with the same outermost type.
        return Visibility.getAccessLevel(parent.getModifiers()) > 0 || TypeInfoEquivalence.isEquivalent(
            TypeInfoUtil.outermost(type), TypeInfoUtil.outermost(parent.getDefiningType()));
    }

    private static boolean isVirtual(ModifierGroup modifiers) {
        // An override entry stays overridable by types further down.
        return modifiers.has(ModifierTypeInfos.VIRTUAL) || modifiers.has(ModifierTypeInfos.ABSTRACT)
            || modifiers.has(ModifierTypeInfos.OVERRIDE);
    }

    private static Loc loc(TypeInfo type) {
        CodeUnitDetails details = type.getCodeUnitDetails();
        // A type without details, or one not declared as a class, falls back to a synthetic
        // location.
        CompilationUnit unit = details == null ? null : details.getUnit();
        return unit instanceof CompilationUnit.ClassDeclUnit ? ((CompilationUnit.ClassDeclUnit) unit).body.name.loc
            : Loc._SyntheticLoc();
    }

    private static void error(Multimap<TypeInfo, CompilationException> errors, TypeInfo type, Loc loc,
            String message) {
        // A null location is replaced with a synthetic one, so every error has a location.
        errors.put(type, new SemanticException(loc == null ? Loc._SyntheticLoc() : loc, message));
    }
}
