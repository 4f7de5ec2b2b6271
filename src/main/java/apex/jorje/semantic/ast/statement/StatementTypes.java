package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.services.Version;

/**
 * The type tests statements make, read under the version and trust of the code they are in.
 */
public final class StatementTypes {

    private static final Distance DISTANCE = new Distance(JavaTypeInfoUtil.get());

    private StatementTypes() {
    }


    static boolean isTrusted(AstNode node) {
        CodeUnitDetails details = node.getDefiningType().getCodeUnitDetails();
        return details != null && details.getSource().isTrusted();
    }


    /** The type or one of its super types is the given one. */
    public static boolean isSubtype(TypeInfo type, TypeInfo ancestor) {
        for (TypeInfo t = type; t != null; t = t.parents().superType()) {
            if (TypeInfoEquivalence.isEquivalent(t, ancestor)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isException(TypeInfo type) {
        return isSubtype(type, TypeInfos.EXCEPTION);
    }

    static boolean is(TypeInfo type, BasicType basicType) {
        return type.getBasicType() == basicType;
    }

    /** The element type of a list or set; null for other types. */
    static TypeInfo elementType(TypeInfo type) {
        return (is(type, BasicType.LIST) || is(type, BasicType.SET)) && type.getTypeArguments().size() == 1
            ? type.getTypeArguments().get(0) : null;
    }

    /** The SObject type of an SObject or of a list of SObjects; null for other types. */
    static TypeInfo sObjectType(TypeInfo type) {
        TypeInfo element = is(type, BasicType.LIST) ? elementType(type) : type;
        return element != null && is(element, BasicType.SOBJECT) ? element : null;
    }

    /** An SObject type other than the generic SObject. */
    static boolean isConcreteSObject(TypeInfo type) {
        return is(type, BasicType.SOBJECT) && !TypeInfoEquivalence.isEquivalent(type, TypeInfos.SOBJECT);
    }
}
