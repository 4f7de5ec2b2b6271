/*
 * Builds dynamic fields in a single chained call, filling the required field parts and giving both
 * emitters the no-op one.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Makes the dynamic fields of built-in types.
 */
public final class DynamicFieldInfoFactory {

    private DynamicFieldInfoFactory() {
    }

    /**
     * A Visualforce component attribute, readable and writable, by its Apex name and the name
     * its markup uses.
     */
    public static DynamicFieldInfo createVfProperty(TypeInfo definingType, TypeInfo type, ModifierGroup modifiers,
            String name, String attributeName) {
        // Setting the name as a string leaves the location synthetic. With both emitters NOOP the
        // field is readable and writable, yet an access emits nothing.
        return DynamicFieldInfo.builder()
            .setDefiningType(definingType)
            .setType(type)
            .setModifiers(modifiers)
            .setName(name)
            .setLoadEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .setStoreEmitter(DynamicFieldInfo.VariableEmitter.NOOP)
            .build();
    }
}
