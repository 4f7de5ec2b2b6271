/*
 * Decides visibility for types, members and methods by layering checks. A shared outermost type
 * grants everything first, then the modifiers on the type or member decide, then the annotations
 * that reserve access, each answered by the AccessEvaluator. Namespaces are compared by global
 * name, ignoring case, and a missing namespace counts as empty. getApiVersionError adds a separate
 * version window and returns a label rather than a boolean.
 */
package apex.jorje.semantic.symbol.visibility;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.Version;

import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Whether code of a referencing type may see a type or a member. Everything is visible from
 * within its own outermost type.
 */
public final class Visibility {

    /**
     * Order matters. getHighestVisibilityModifier takes the first match and getAccessLevel ranks
     * by index, so a group holding both PUBLIC and PRIVATE counts as PUBLIC.
     */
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
     * type is visible only within its outermost type (a private @TestVisible one also to test classes),
     * and so is a hidden one by name (a type reached through a member may be hidden); an @SfdcOnly one
     * only to trusted code or an internal org; one without an access modifier only within its namespace;
     * a perm-guarded one only when the referencing namespace holds the permission; one of another
     * namespace only when that namespace is accessible.
     */
    public static boolean isTypeVisible(AccessEvaluator access, TypeInfo referencingType, TypeInfo type,
            boolean throughMember) {
        // The instantiation's own modifiers are not consulted. Its root definition and each
        // argument decide, recursively, so List<Foo> is not visible wherever Foo is not.
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            return isTypeVisible(access, referencingType, ((GenericTypeInfo) type).getRootUnreifiedType(), throughMember)
                && type.getTypeArguments().stream().allMatch(argument -> isTypeVisible(access, referencingType,
                    argument, throughMember));
        }
        // Checked before any modifier, so private, hidden and reserved types stay usable inside
        // their own outermost type.
        if (sameOutermost(referencingType, type)) {
            return true;
        }
        ModifierGroup modifiers = type.getModifiers();
        // && binds tighter than ||, so these are three separate refusals: a private type without
        // the test exemption, a hidden type named directly, and an @SfdcOnly type outside trusted
        // or internal code.
        if (modifiers.has(ModifierTypeInfos.PRIVATE) && !(modifiers.has(AnnotationTypeInfos.TEST_VISIBLE)
                && TypeInfoUtil.outermost(referencingType).getModifiers().isTest())
                || !throughMember && modifiers.has(ModifierTypeInfos.HIDDEN)
                || isSfdcOnly(modifiers.get(AnnotationTypeInfos.SFDC_ONLY)) && !isSfdcVisible(access, referencingType)) {
            return false;
        }
        ModifierOrAnnotation permGuard = modifiers.get(AnnotationTypeInfos.PERM_GUARD);
        // The permission name is the text of the annotation's value parameter, checked against the
        // referencing namespace.
        if (permGuard != null && !access.isPermGuardAllowed(referencingType.getNamespace(),
                permGuard.getParameter("value").getValue().match(String::valueOf))) {
            return false;
        }
        Namespace namespace = type.getNamespace();
        // A type with no access modifier stays within its namespace. An ArgumentTypeInfo skips
        // this rule and goes on to the namespace checks below.
        if (getHighestVisibilityModifier(modifiers) == null && !(type instanceof ArgumentTypeInfo)) {
            return sameNamespace(namespace, referencingType.getNamespace());
        }
        // A type with no namespace, or an empty one, is visible to all. Otherwise the referencing
        // namespace must match it, or the evaluator must find it accessible or trusted.
        return namespace == null || namespace.isEmpty() || sameNamespace(namespace, referencingType.getNamespace())
            || access.isAccessibleOrTrustedNamespace(namespace);
    }

    /**
     * Private members (and those without an access modifier, except on interfaces) are visible
     * within their outermost type, protected ones also to subclasses only, public ones within their
     * namespace, global ones everywhere. A property is visible where one of its accessors is, an
     * accessor without an access modifier having the property's.
     */
    public static boolean isMemberVisible(TypeInfo referencingType, Variable member, boolean isStatic,
            CheckType checkType) {
        // This branch applies only when at least one accessor has modifiers of its own; otherwise
        // the field's modifiers decide alone.
        if (member instanceof StandardFieldInfo field && field.isProperty()
                && (field.getGetterModifiers() != null || field.getSetterModifiers() != null)) {
            // The property is visible when either accessor is. Example: a private field has a
            // public getter and a setter with no access modifier. The getter makes it visible
            // within its namespace, while the setter falls back to private.
            return Stream.of(field.getGetterModifiers(), field.getSetterModifiers()).filter(Objects::nonNull)
                .anyMatch(accessor -> isMemberVisible(referencingType, member.getDefiningType(),
                    getHighestVisibilityModifier(accessor) == null ? member.getModifiers() : accessor));
        }
        return isMemberVisible(referencingType, member.getDefiningType(), member.getModifiers());
    }

    /**
     * A method is visible as a member; outside its own outermost type, unless its annotations (or
     * its type's) reserve it: to the private API, to trusted applications, to trusted code or an
     * internal org (@SfdcOnly, which the method's own value overrides), and, built in, to the
     * contexts its Java sfdc-only annotation allows.
     */
    public static boolean isMethodVisible(AccessEvaluator access, TypeInfo referencingType, MethodInfo method) {
        TypeInfo definingType = method.getDefiningType();
        ModifierGroup modifiers = method.getModifiers();
        ModifierGroup typeModifiers = definingType.getModifiers();
        // The access modifier check runs first, so a private method seen from outside fails here
        // before any annotation is read.
        if (!isMemberVisible(referencingType, definingType, modifiers)) {
            return false;
        }
        // Inside its own outermost type, a method passes even when its annotations would reserve
        // it.
        if (sameOutermost(referencingType, definingType)) {
            return true;
        }
        // The method's @SfdcOnly replaces the type's outright. A type marked @SfdcOnly whose
        // method is marked @SfdcOnly(value=false) leaves that method unreserved.
        ModifierOrAnnotation sfdcOnly = modifiers.get(AnnotationTypeInfos.SFDC_ONLY);
        // All four conditions must pass. Each annotation is looked for on the method or its type,
        // and an absent one imposes nothing.
        return (!has(AnnotationTypeInfos.PRIVATE_API, modifiers, typeModifiers)
                || isMethodPrivateApiVisible(access, modifiers, typeModifiers))
            && (!has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX, modifiers, typeModifiers)
                || isMethodAllowCertifiedApexVisible(access, typeModifiers, modifiers))
            && (!isSfdcOnly(sfdcOnly != null ? sfdcOnly : typeModifiers.get(AnnotationTypeInfos.SFDC_ONLY))
                || isSfdcVisible(access, referencingType))
            && isJavaSfdcOnlyVisible(access, referencingType, method.getJavaSfdcOnlyAnnotation());
    }

    /**
     * The error for a member whose @VisibleApiVersion window the referencing code's version lies
     * outside (bounds inclusive); null when none. Trusted code and the member's own outermost type
     * see every version.
     */
    public static String getApiVersionError(TypeInfo referencingType, TypeInfo definingType, ModifierGroup modifiers,
            String kind, String name) {
        ModifierOrAnnotation window = modifiers.get(AnnotationTypeInfos.VISIBLE_API_VERSION);
        CodeUnitDetails details = TypeInfoUtil.outermost(referencingType).getCodeUnitDetails();
        // Without code unit details there is no version to compare, so nothing is reported.
        if (window == null || details == null || details.getSource().isTrusted()
                || sameOutermost(referencingType, definingType)) {
            return null;
        }
        Version min = bound(window, "minApiVersion");
        Version max = bound(window, "maxApiVersion");
        // The minimum is tested first, and both comparisons are strict, so the bounds themselves
        // are allowed. With a minimum of 176 and code at V174, the minimum label is built with
        // 24.0.
        return min != null && details.getVersion().isLessThan(min)
            ? getLabel("not.visible.min.version", kind, name, min.toExternal())
            : max != null && details.getVersion().isGreaterThan(max)
            ? getLabel("not.visible.max.version", kind, name, max.toExternal()) : null;
    }

    /** A bound not written or not a version (reported where it is written) is no bound. */
    private static Version bound(ModifierOrAnnotation window, String parameter) {
        AnnotationParameter value = window.getParameter(parameter);
        try {
            // Only a number that names a known version becomes a bound, since fromInternal yields
            // null for any other. Text that does not parse as an integer is caught below; either
            // way that side stays open.
            return value == null ? null
                : Version.fromInternal(Integer.parseInt(value.getValue().match(String::valueOf).trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isJavaSfdcOnlyVisible(AccessEvaluator access, TypeInfo referencingType,
            JavaSfdcOnlyAnnotation annotation) {
        if (annotation == null) {
            return true;
        }
        // Either testing flag makes the test checks the whole answer and ignores every grant
        // below. When both flags are set, the real-testing check decides.
        if (annotation.allowOnlyInRealTesting || annotation.allowOnlyInTesting) {
            return annotation.allowOnlyInRealTesting ? access.isReallyRunningTests() : access.isRunningTests();
        }
        // Otherwise any single grant suffices. The private grant needs both the private API and a
        // localized translation.
        return access.isSfdc() || !annotation.disallowTesting && access.isRunningTests()
            || annotation.allowInternalSfdc && access.hasInternalSfdc()
            || annotation.allowTrustedApplications && access.isTrustedApplication()
            || annotation.allowPrivate && access.hasPrivateApi() && access.hasLocalizedTranslation()
            || annotation.allowInApexFiles && access.isAccessibleSystemNamespace(referencingType.getNamespace());
    }

    /** An @SfdcOnly annotation reserves unless its value is false. */
    private static boolean isSfdcOnly(ModifierOrAnnotation annotation) {
        // A value parameter reserves unless it reads false in any case, so "FALSE" also lifts the
        // reservation.
        return annotation != null && (annotation.getParameter("value") == null
            || !"false".equalsIgnoreCase(annotation.getParameter("value").getValue().match(String::valueOf)));
    }

    private static boolean isSfdcVisible(AccessEvaluator access, TypeInfo referencingType) {
        TypeInfo outermost = TypeInfoUtil.outermost(referencingType);
        // Visible when the referencing outermost type has a trusted source, or when the evaluator
        // reports an internal org.
        return outermost.getCodeUnitDetails() != null && outermost.getCodeUnitDetails().getSource().isTrusted()
            || access.hasInternalSfdc();
    }

    private static boolean has(ModifierOrAnnotationTypeInfo annotation, ModifierGroup left, ModifierGroup right) {
        return left.has(annotation) || right.has(annotation);
    }

    private static boolean isMemberVisible(TypeInfo referencingType, TypeInfo definingType, ModifierGroup modifiers) {
        ModifierTypeInfo visibility = getHighestVisibilityModifier(modifiers);
        if (visibility == null) {
            // A member with no access modifier takes PUBLIC on an interface and PRIVATE everywhere
            // else.
            visibility = definingType.getUnitType() == UnitType.INTERFACE ? ModifierTypeInfos.PUBLIC
                : ModifierTypeInfos.PRIVATE;
        }
        if (visibility == ModifierTypeInfos.GLOBAL || sameOutermost(referencingType, definingType)) {
            return true;
        }
        if (visibility == ModifierTypeInfos.PROTECTED) {
            // Walking out through the enclosing types lets a class nested inside a subclass see
            // the protected members of that subclass's parent.
            for (TypeInfo type = referencingType; type != null; type = type.getEnclosingType()) {
                if (TypeInfoUtil.isSubclass(type, definingType)) {
                    return true;
                }
            }
            // Protected gives no namespace-wide access, so a class in the same namespace that is
            // not a subclass is refused.
            return false;
        }
        // A public member reaches its own namespace. A private one fails here, because its own
        // outermost type already passed above.
        return visibility != ModifierTypeInfos.PRIVATE
            && sameNamespace(definingType.getNamespace(), referencingType.getNamespace());
    }

    /** 0 for private (or no access modifier) up to 3 for global. */
    public static int getAccessLevel(ModifierGroup modifiers) {
        ModifierTypeInfo access = getHighestVisibilityModifier(modifiers);
        // Reverses the index. GLOBAL at 0 gives 4 - 1 - 0 = 3, PROTECTED at 2 gives 1, and PRIVATE
        // at 3 gives 0, the same as no modifier.
        return access == null ? 0 : BY_VISIBILITY.size() - 1 - BY_VISIBILITY.indexOf(access);
    }

    /** Global, public, protected or private, the most visible first; null when none. */
    public static ModifierTypeInfo getHighestVisibilityModifier(ModifierGroup modifiers) {
        return BY_VISIBILITY.stream().filter(modifiers::has).findFirst().orElse(null);
    }

    /** Methods marked @PrivateApi, on themselves or their type, need the private API permission. */
    public static boolean isMethodPrivateApiVisible(AccessEvaluator access, ModifierGroup methodModifiers,
            ModifierGroup typeModifiers) {
        // Needs both the org permission and the annotation, so it is false without the annotation.
        // isMethodVisible consults it only when the annotation is present.
        return access.hasPermission(PlaceholderOrgPerm.PRIVATE_API)
            && (methodModifiers.has(AnnotationTypeInfos.PRIVATE_API) || typeModifiers.has(AnnotationTypeInfos.PRIVATE_API));
    }

    /** Methods marked @AllowCertifiedApex, on themselves or their type, need a trusted application. */
    public static boolean isMethodAllowCertifiedApexVisible(AccessEvaluator access, ModifierGroup typeModifiers,
            ModifierGroup methodModifiers) {
        // The parameter order, type modifiers before method modifiers, is the reverse of
        // isMethodPrivateApiVisible; the result does not depend on it.
        return access.isTrustedApplication() && (typeModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX)
            || methodModifiers.has(AnnotationTypeInfos.ALLOW_CERTIFIED_APEX));
    }

    private static boolean sameNamespace(Namespace left, Namespace right) {
        // A null namespace counts as the empty global name, so it matches an empty one, and case
        // is ignored.
        return (left == null ? "" : left.getGlobal()).equalsIgnoreCase(right == null ? "" : right.getGlobal());
    }

    private static boolean sameOutermost(TypeInfo left, TypeInfo right) {
        // Compares by equivalence rather than identity, so two TypeInfo objects for the same
        // outermost type match.
        return TypeInfoEquivalence.isEquivalent(TypeInfoUtil.outermost(left), TypeInfoUtil.outermost(right));
    }
}
