/*
 * Answers the questions the modifier rules put to a declared type: whether it comes from source,
 * is global or deprecated, and whether it fits future, REST or Lightning method signatures. Every
 * check returns a boolean and keeps no state. The collection checks recurse through type
 * arguments, so nested collections are judged element by element.
 */
package apex.jorje.semantic.ast.modifier.rule;

import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * What the modifier rules ask of the types a declaration names. A type that did not resolve is
 * reported where it is written, so it passes every check here.
 */
final class RuleTypes {

    /**
     * These are the basic types a future method takes directly, and they are the base case of the
     * recursion in isFutureType.
     */
    private static final Set<BasicType> SCALARS = EnumSet.of(BasicType.BOOLEAN, BasicType.INTEGER, BasicType.LONG,
        BasicType.DOUBLE, BasicType.DECIMAL, BasicType.STRING, BasicType.ID, BasicType.DATE, BasicType.DATE_TIME,
        BasicType.TIME);

    private RuleTypes() {
    }

    /** Declared in source. */
    static boolean isUserType(TypeInfo type) {
        return type.getCodeUnitDetails() != null;
    }

    /** Visible to any namespace: built in, or declared global; type arguments are not looked at. */
    static boolean isGlobal(TypeInfo type) {
        return !isUserType(type) || type.getModifiers().has(ModifierTypeInfos.GLOBAL);
    }

    /** Declared in source as @Deprecated. */
    static boolean isDeprecated(TypeInfo type) {
        return isUserType(type) && type.getModifiers().has(AnnotationTypeInfos.DEPRECATED);
    }

    /** Scalars and collections of them, as future methods take. */
    static boolean isFutureType(TypeInfo type) {
        // An unresolved type passes at the top or at any depth. For example, List<Map<String,
        // Integer>> passes because the list's only argument is a map whose key and value are both
        // scalars.
        return !type.isResolved() || SCALARS.contains(type.getBasicType())
            || isCollectionOf(type, RuleTypes::isFutureType);
    }

    /** What REST methods serialize: no sets, maps keyed by strings, nothing built in from a reserved namespace. */
    static boolean isRestType(TypeInfo type, AccessEvaluator access) {
        if (!type.isResolved()) {
            return true;
        }
        List<TypeInfo> arguments = type.getTypeArguments();
        switch (type.getBasicType()) {
            case SET:
                return false;
            case LIST:
                return isRestType(arguments.get(0), access);
            case MAP:
                // Only the key's basic type is compared. So Map<String, Set<Integer>> fails on its
                // value, while Map<Id, String> fails on its key.
                return arguments.get(0).getBasicType() == BasicType.STRING && isRestType(arguments.get(1), access);
            case APEX_OBJECT:
                // Types from source always pass here; a built-in object passes only when the
                // evaluator does not call its namespace reserved.
                return isUserType(type) || !access.isReservedNamespace(type.getNamespace());
            default:
                return true;
        }
    }

    /** Not a Visualforce component or a set, which Lightning components cannot read. */
    static boolean isAuraType(TypeInfo type) {
        return !(type instanceof VfComponentTypeInfo) && type.getBasicType() != BasicType.SET;
    }

    private static boolean isCollectionOf(TypeInfo type, Predicate<TypeInfo> element) {
        BasicType basicType = type.getBasicType();
        // For a map, every type argument, key and value alike, must satisfy the predicate.
        return (basicType == BasicType.LIST || basicType == BasicType.SET || basicType == BasicType.MAP)
            && type.getTypeArguments().stream().allMatch(element);
    }
}
