/*
 * Changes only the argument-to-parameter distance used when overloads are ranked; everything else
 * is inherited from StandardMethodTable.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

/**
 * The methods of Map, which also accept a Decimal for a Double key or value.
 */
public class MapMethodTable extends StandardMethodTable {

    @Override
    protected int distance(Version version, TypeInfo argument, TypeInfo parameter) {
        // A Decimal argument for a Double parameter always counts as distance 2, whatever the
        // version. Every other pair falls through to the standard scoring.
        return argument.getBasicType() == BasicType.DECIMAL && parameter.getBasicType() == BasicType.DOUBLE ? 2
            : super.distance(version, argument, parameter);
    }
}
