/*
 * Models an SObject type. Builder.build checks that the apex name begins with the namespace. It
 * then fixes the bytecode name under ENTITY and the SOBJECT basic type, and gives global modifiers
 * when none were set. The built type can give its apex name without the namespace prefix.
 * MethodsForEmit names the virtual calls on the type's own bytecode class that read and write
 * record values.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.ENTITY;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.AsmMethod;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.Locale;

import org.objectweb.asm.Opcodes;

/**
 * A database object such as Account. Its bytecode name is always the entity package followed by
 * its apex name. A namespaced SObject's apex name starts with its namespace.
 */
public class SObjectTypeInfo extends AbstractTypeInfo {

    /**
     * JVM descriptor shared by the four read methods: one String argument and an Object result.
     */
    private static final String GETTER = "(Ljava/lang/String;)Ljava/lang/Object;";

    /**
     * Taken from the builder, which starts from SObjectMetadata.builder().build() when setMetadata
     * is never called.
     */
    private final SObjectMetadata metadata;

    protected SObjectTypeInfo(Builder builder) {
        super(builder);
        metadata = builder.metadata;
    }

    public static Builder builder() {
        return new Builder();
    }

    public SObjectMetadata getMetadata() {
        return metadata;
    }

    /** The apex name without the namespace prefix and the underscores after it. */
    public String getApexNameSansNamespace() {
        String prefix = getNamespace().getGlobal();
        String name = getApexName();
        // With no namespace, or with a name that does not begin with it ignoring case, the name is
        // returned whole.
        if (prefix.isEmpty() || !name.toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
            return name;
        }
        int start = prefix.length();
        // Skips every underscore after the prefix. With namespace ns, the name ns__Thing__c gives
        // start 4 and so Thing__c. Only the leading characters are checked, so nsThing gives
        // Thing.
        while (start < name.length() && name.charAt(start) == '_') {
            start++;
        }
        return name.substring(start);
    }

    /** The runtime methods that read and write the fields of records of this type. */
    public MethodsForEmit getMethodsForEmit() {
        // A new helper on each call; as an inner class it reads this type's bytecode name.
        return new MethodsForEmit();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public class MethodsForEmit {
        /**
         * Every method is an INVOKEVIRTUAL on this SObject's own bytecode class.
         */
        private AsmMethod method(String name, String descriptor) {
            return new AsmMethod(Opcodes.INVOKEVIRTUAL, getBytecodeName(), name, descriptor);
        }

        public AsmMethod getRegularValueMethod() {
            return method("getRegularValue", GETTER);
        }

        public AsmMethod getValueMethod() {
            return method("getValue", GETTER);
        }

        public AsmMethod getAggregateMethod() {
            return method("getAggregate", GETTER);
        }

        public AsmMethod getAggregateForSelectMethod() {
            return method("getAggregateForSelect", GETTER);
        }

        public AsmMethod setValueMethod() {
            return method("setValue", "(Ljava/lang/String;Ljava/lang/Object;)V");
        }
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, SObjectTypeInfo> {
        private SObjectMetadata metadata = SObjectMetadata.builder().build();

        public Builder setMetadata(SObjectMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public SObjectTypeInfo build() {
            // A missing namespace gives an empty prefix, which every name starts with, so the
            // check passes.
            String prefix = namespace == null ? "" : namespace.getGlobal().toLowerCase(Locale.ROOT);
            if (!apexName.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                throw new AssertionError("apex name " + apexName + " must start with its namespace " + namespace);
            }
            // Overwrites any bytecode name or basic type already set on the builder.
            setBytecodeName(ENTITY + "/" + apexName);
            setBasicType(BasicType.SOBJECT);
            // Modifiers set explicitly are kept; only a null falls back to GLOBAL.
            if (modifiers == null) {
                setModifiers(ModifierGroups.GLOBAL);
            }
            return new SObjectTypeInfo(this);
        }
    }
}
