/*
 * Describes one SObject for the compiler's checks. Values come through the builder, whose defaults
 * describe an ordinary object: editable, supporting every DML operation, not a custom setting and
 * not a customizable setup entity. build copies the builder's values, set references included,
 * into the metadata object, which exposes them only through its getters.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.bcl.DmlOperation;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.util.EnumSet;
import java.util.Set;

/**
 * What the org says about an SObject: which fields are lookups, which DML it supports, and
 * whether it is a setup entity, editable, or a custom setting.
 */
public class SObjectMetadata {

    private final Predicate<String> lookupFieldPredicate;
    private final Set<DmlOperation> supportedDml;
    private final boolean customizableSetupEntity;
    private final boolean editable;
    private final CustomSettingType customSettingType;

    private SObjectMetadata(Builder builder) {
        lookupFieldPredicate = builder.lookupFieldPredicate;
        supportedDml = builder.supportedDml;
        customizableSetupEntity = builder.customizableSetupEntity;
        editable = builder.editable;
        customSettingType = builder.customSettingType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * NONE is never in the set, neither by default nor after setSupportedDml, so supportsDml(NONE)
     * is always false.
     */
    public boolean supportsDml(DmlOperation operation) {
        return supportedDml.contains(operation);
    }

    public boolean isCustomizableSetupEntity() {
        return customizableSetupEntity;
    }

    public boolean isEditable() {
        return editable;
    }

    public CustomSettingType getCustomSettingType() {
        return customSettingType;
    }

    /**
     * NONE is the builder's default, for an SObject that is no custom setting.
     */
    public enum CustomSettingType {
        NONE, LIST, HIERARCHY
    }

    public static class Builder {
        /**
         * By default no field name counts as a lookup.
         */
        private Predicate<String> lookupFieldPredicate = Predicates.alwaysFalse();
        /**
         * By default, every operation except NONE.
         */
        private Set<DmlOperation> supportedDml = EnumSet.complementOf(EnumSet.of(DmlOperation.NONE));
        private boolean customizableSetupEntity;
        private boolean editable = true;
        private CustomSettingType customSettingType = CustomSettingType.NONE;

        public Builder setLookupFieldPredicate(Predicate<String> lookupFieldPredicate) {
            this.lookupFieldPredicate = lookupFieldPredicate;
            return this;
        }

        /** The DML the SObject supports; NONE for none. */
        public Builder setSupportedDml(DmlOperation... operations) {
            // Replaces the whole set rather than adding to it. With no arguments, or with NONE
            // alone, the set is empty and the SObject supports no DML. For example, passing one
            // operation together with NONE keeps just that one operation.
            supportedDml = EnumSet.noneOf(DmlOperation.class);
            for (DmlOperation operation : operations) {
                if (operation != DmlOperation.NONE) {
                    supportedDml.add(operation);
                }
            }
            return this;
        }

        public Builder setCustomizableSetupEntity(boolean customizableSetupEntity) {
            this.customizableSetupEntity = customizableSetupEntity;
            return this;
        }

        public Builder setEditable(boolean editable) {
            this.editable = editable;
            return this;
        }

        public Builder setCustomSettingType(CustomSettingType customSettingType) {
            this.customSettingType = customSettingType;
            return this;
        }

        public SObjectMetadata build() {
            return new SObjectMetadata(this);
        }
    }
}
