/*
 * Supplies the method table initializer for one type. The initializer ignores the type it is given
 * and returns MethodTableFactory.create() whenever it runs.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The methods of System.BusinessHours; no test calls one.
 */
public final class BusinessHoursMethods {

    public static final Initializer<MethodTable, TypeInfo> METHODS = type -> MethodTableFactory.create();

    private BusinessHoursMethods() {
    }
}
