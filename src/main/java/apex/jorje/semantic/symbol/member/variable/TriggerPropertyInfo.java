/*
 * Builds the field symbol for a variable declared at the top level of a trigger, making sure the
 * backing Field node has resolved its own field info before the property is created.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * A variable declared at the top level of a trigger, kept in a field of the trigger.
 */
public class TriggerPropertyInfo extends AbstractFieldInfo {

    private TriggerPropertyInfo(Builder builder) {
        super(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder> {
        private Field underlyingField;

        public Builder setUnderlyingField(Field underlyingField) {
            this.underlyingField = underlyingField;
            return this;
        }

        /** Builds the property, resolving its underlying field when not yet done. */
        public TriggerPropertyInfo build(SymbolResolver symbols) {
            // Resolution runs at most once: a field whose info is already set is not resolved
            // again. setUnderlyingField must have been called before build.
            if (underlyingField.getFieldInfo() == null) {
                underlyingField.resolve(symbols);
            }
            return new TriggerPropertyInfo(this);
        }
    }
}
