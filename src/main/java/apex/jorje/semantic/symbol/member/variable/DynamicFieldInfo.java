/*
 * A field kind whose access code comes from two callbacks, one for reads and one for writes, given
 * through the builder and stored as given. Code that emits an access asks for the matching emitter
 * and, when one is present, lets it write through the emitter.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.context.Emitter;

/**
 * A field whose reads and writes are emitted by code of its own, such as a Visualforce component
 * attribute. A field without a load (store) emitter cannot be read (written).
 */
public class DynamicFieldInfo extends AbstractFieldInfo {

    private final VariableEmitter loadEmitter;
    private final VariableEmitter storeEmitter;

    protected DynamicFieldInfo(Builder builder) {
        super(builder);
        loadEmitter = builder.loadEmitter;
        storeEmitter = builder.storeEmitter;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Emits a read; null when the field cannot be read. */
    public VariableEmitter getLoadEmitter() {
        return loadEmitter;
    }

    /** Emits a write; null when the field cannot be written. */
    public VariableEmitter getStoreEmitter() {
        return storeEmitter;
    }

    /** Emits the code of one access to the field. */
    public interface VariableEmitter {
        /**
         * Writes nothing, so a field holding it counts as readable or writable while an access
         * adds no code.
         */
        VariableEmitter NOOP = emitter -> { };

        void emit(Emitter emitter);
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder> {
        /**
         * Null by default, which marks the field as not readable; the store emitter works the same
         * way for writing.
         */
        private VariableEmitter loadEmitter;
        private VariableEmitter storeEmitter;

        public Builder setLoadEmitter(VariableEmitter loadEmitter) {
            this.loadEmitter = loadEmitter;
            return this;
        }

        public Builder setStoreEmitter(VariableEmitter storeEmitter) {
            this.storeEmitter = storeEmitter;
            return this;
        }

        /**
         * The required parts are checked in the AbstractFieldInfo constructor, so a missing name
         * or type fails here.
         */
        public DynamicFieldInfo build() {
            return new DynamicFieldInfo(this);
        }
    }
}
