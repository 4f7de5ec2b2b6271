/*
 * Answers three questions about generics: whether a type is a generic interface declared in Apex
 * source, whether a unit may declare type parameters, and whether a type is free of type
 * parameters at every depth.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;

/**
 * Questions about generic types.
 */
public final class GenericTypeInfoUtil {

    private GenericTypeInfoUtil() {
    }

    /** A generic interface declared in Apex source (not file-based code). */
    public static boolean isUserGenericInterface(TypeInfo type) {
        // The details are only used after the null test, so a type without code unit details just
        // yields false.
        CodeUnitDetails details = type.getCodeUnitDetails();
        return type instanceof GenericTypeInfo && !type.getTypeArguments().isEmpty()
            && type.getUnitType() == UnitType.INTERFACE && details != null && details.isApexSourceBased();
    }

    /**
     * Whether a unit may declare type parameters: trusted code and orgs with generic types may;
     * other code only on interfaces before V180.
     */
    public static boolean typeParametersAllowed(boolean hasApexParameterizedTypes, CodeUnitDetails details) {
        // Either flag alone grants permission, whatever the unit type or version.
        if (hasApexParameterizedTypes || details.getSource().isTrusted()) {
            return true;
        }
        Version version = details.getVersion();
        // A null version denies, so an interface whose version is unknown may not declare type
        // parameters.
        return details.getType().getUnitType() == UnitType.INTERFACE && version != null
            && version.isLessThan(Version.V180);
    }

    /** No type parameter remains anywhere in the type. */
    public static boolean isReifiedType(TypeInfo type) {
        // Recurses into the type arguments. For example, List<T> with T a type parameter is not
        // reified, while List<List<String>> is. A type with no arguments that is not a parameter
        // is reified.
        return !(type instanceof ArgumentTypeInfo)
            && type.getTypeArguments().stream().allMatch(GenericTypeInfoUtil::isReifiedType);
    }
}
