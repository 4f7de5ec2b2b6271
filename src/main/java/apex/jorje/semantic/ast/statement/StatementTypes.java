/*
 * Static type predicates used by the statement nodes: testing for exception subtypes, reading list
 * and set element types, and classifying SObject types.
 */
package apex.jorje.semantic.ast.statement;

import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;

/**
 * The type tests statements make.
 */
public final class StatementTypes {

    /**
     * Not instantiable; the class holds only static helpers.
     */
    private StatementTypes() {
    }

    public static boolean isException(TypeInfo type) {
        // Used by the throw statement to accept only exception types.
        return TypeInfoUtil.isSubclass(type, TypeInfos.EXCEPTION);
    }

    /** The element type of a list or set; null for other types. */
    static TypeInfo elementType(TypeInfo type) {
        // Requires exactly one type argument, so List<Account> gives Account, while a list without
        // one argument, or any Map, gives null.
        return ExpressionTypes.is(type, BasicType.LIST, BasicType.SET) && type.getTypeArguments().size() == 1
            ? type.getTypeArguments().get(0) : null;
    }

    /** The SObject type of an SObject or of a list of SObjects; null for other types. */
    static TypeInfo sObjectType(TypeInfo type) {
        // Unwraps one list level: Account and List<Account> both give Account, while List<Integer>
        // and a list of lists give null.
        TypeInfo element = ExpressionTypes.is(type, BasicType.LIST) ? elementType(type) : type;
        return element != null && ExpressionTypes.is(element, BasicType.SOBJECT) ? element : null;
    }

    /** An SObject type other than the generic SObject. */
    static boolean isConcreteSObject(TypeInfo type) {
        // e.g. Account is concrete, but SObject itself is not.
        return ExpressionTypes.is(type, BasicType.SOBJECT)
            && !TypeInfoEquivalence.isEquivalent(type, TypeInfos.SOBJECT);
    }
}
