/*
 * Builds the field table of a generic instantiation when the Initializer is asked for it, working
 * from the unreified type's fields, and returns the table already resolved.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.MultipleFieldTable;

/**
 * The fields of an instantiation: a copy of each field of the unreified type, defined on the
 * instantiation, with type parameters replaced.
 */
public class ReifiedFieldsInitializer implements Initializer<FieldTable, TypeInfo> {

    @Override
    public FieldTable get(TypeInfo type) {
        // The type must be a GenericTypeInfo; any other TypeInfo fails this cast with a
        // ClassCastException.
        GenericTypeInfo generic = (GenericTypeInfo) type;
        FieldTable table = new MultipleFieldTable();
        for (FieldInfo field : generic.getUnreifiedType().fields().all()) {
            // Each copy keeps the original name, location and modifiers but is defined on the
            // instantiation. For example, with the argument String, a field declared with the type
            // parameter gets the type String.
            table.add(StandardFieldInfo.builder()
                .setName(Identifier._Identifier(field.getLoc(), field.getName()))
                .setDefiningType(type)
                .setType(generic.reify(field.getType()))
                .setModifiers(field.getModifiers())
                .build());
        }
        return table.resolve();
    }
}
