package apex.jorje.semantic.symbol.visibility;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.List;

/**
 * Whether code of a referencing type may see a type or a member. Everything is visible from
 * within its own outermost type.
 */
public final class Visibility {

    private static final List<ModifierTypeInfo> BY_VISIBILITY = List.of(ModifierTypeInfos.GLOBAL,
        ModifierTypeInfos.PUBLIC, ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE);

    /** Which checks besides the member's own modifiers run; NO_CHECK runs none. */
    public enum CheckType {
        NO_CHECK
    }

    private Visibility() {
    }

    /**
     * A generic instantiation is visible when its definition and all its arguments are. A private
     * or hidden type is visible only within its outermost type (a private @TestVisible one also to
     * test classes), one without an access modifier only within its namespace; a perm-guarded one
     * only when the referencing namespace holds the permission; one of another namespace only when
     * that namespace is accessible.
     */
    public static boolean isTypeVisible(AccessEvaluator access, TypeInfo referencingType, TypeInfo type,
            boolean forSuperType) {
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            return isTypeVisible(access, referencingType, ((GenericTypeInfo) type).getRootUnreifiedType(), forSuperType)
                && type.getTypeArguments().stream().allMatch(argument -> isTypeVisible(access, referencingType,
                    argument, forSuperType));
        }
        if (sameOutermost(referencingType, type)) {
            return true;
        }
        ModifierGroup modifiers = type.getModifiers();
        if (modifiers.has(ModifierTypeInfos.PRIVATE) && !(modifiers.has(AnnotationTypeInfos.TEST_VISIBLE)
                && outermost(referencingType).getModifiers().isTest()) || modifiers.has(ModifierTypeInfos.HIDDEN)) {
            return false;
        }
        ModifierOrAnnotation permGuard = modifiers.get(AnnotationTypeInfos.PERM_GUARD);
        if (permGuard != null && !access.isPermGuardAllowed(referencingType.getNamespace(),
                permGuard.getParameter("value").getValue().match(String::valueOf))) {
            return false;
        }
        Namespace namespace = type.getNamespace();
        if (getHighestVisibilityModifier(modifiers) == null && !(type instanceof ArgumentTypeInfo)) {
            return sameNamespace(namespace, referencingType.getNamespace());
        }
        return namespace == null || namespace.isEmpty() || sameNamespace(namespace, referencingType.getNamespace())
            || access.isAccessibleOrTrustedNamespace(namespace);
    }

    /**
     * Private members (and those without an access modifier, except on interfaces) are visible
     * within their outermost type, protected ones also to subclasses, public ones within their
     * namespace, global ones everywhere.
     */
    public static boolean isMemberVisible(TypeInfo referencingType, Variable member, boolean isStatic,
            CheckType checkType) {
        TypeInfo definingType = member.getDefiningType();
        ModifierTypeInfo visibility = getHighestVisibilityModifier(member.getModifiers());
        if (visibility == null) {
            visibility = definingType.getUnitType() == UnitType.INTERFACE ? ModifierTypeInfos.PUBLIC
                : ModifierTypeInfos.PRIVATE;
        }
        if (visibility == ModifierTypeInfos.GLOBAL || sameOutermost(referencingType, definingType)) {
            return true;
        }
        if (visibility == ModifierTypeInfos.PROTECTED) {
            for (TypeInfo type = referencingType; type != null; type = type.getEnclosingType()) {
                if (isSubtype(type, definingType)) {
                    return true;
                }
            }
        }
        return visibility != ModifierTypeInfos.PRIVATE
            && sameNamespace(definingType.getNamespace(), referencingType.getNamespace());
    }

    /** Global, public, protected or private, the most visible first; null when none. */
    public static ModifierTypeInfo getHighestVisibilityModifier(ModifierGroup modifiers) {
        return BY_VISIBILITY.stream().filter(modifiers::has).findFirst().orElse(null);
    }

    /** Methods marked @PrivateApi, on themselves or their type, need the private API permission. */
    public static boolean isMethodPrivateApiVisible(AccessEvaluator access, ModifierGroup methodModifiers,
            ModifierGroup typeModifiers) {
        return access.hasPermission(PlaceholderOrgPerm.PRIVATE_API)
            && (methodModifiers.has(AnnotationTypeInfos.PRIVATE_API) || typeModifiers.has(AnnotationTypeInfos.PRIVATE_API));
    }

    /** Methods marked @AllowCertifiedApex, on themselves or their type, need a trusted application. */
    public static boolean isMethodAllowCertifiedApexVisible(AccessEvaluator access, ModifierGroup typeModifiers,
            ModifierGroup methodModifiers) {
        return access.isTrustedApplication() && (typeModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX)
            || methodModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX));
    }

    private static boolean sameNamespace(Namespace left, Namespace right) {
        return (left == null ? "" : left.getGlobal()).equalsIgnoreCase(right == null ? "" : right.getGlobal());
    }

    private static boolean sameOutermost(TypeInfo left, TypeInfo right) {
        return TypeInfoEquivalence.isEquivalent(outermost(left), outermost(right));
    }

    private static TypeInfo outermost(TypeInfo type) {
        type = type instanceof GenericTypeInfo ? ((GenericTypeInfo) type).getRootUnreifiedType() : type;
        while (type.getEnclosingType() != null) {
            type = type.getEnclosingType();
        }
        return type;
    }

    private static boolean isSubtype(TypeInfo type, TypeInfo parent) {
        for (; type != null; type = type.parents().superType()) {
            if (TypeInfoEquivalence.isEquivalent(type, parent)) {
                return true;
            }
        }
        return false;
    }
}
