/*
 * Models a flow interview type, whose Apex name is derived from the flow name at build time and
 * whose modifiers default to global.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

/**
 * A flow interview, such as Flow.Interview.MyFlow.
 */
public class FlowInterviewTypeInfo extends AbstractTypeInfo {

    private final String flowName;

    protected FlowInterviewTypeInfo(Builder builder) {
        super(builder);
        // Copied from the builder as given; it may be null if setFlowName() was never called.
        flowName = builder.flowName;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, FlowInterviewTypeInfo> {
        private String flowName;

        public Builder setFlowName(String flowName) {
            this.flowName = flowName;
            return this;
        }

        @Override
        public FlowInterviewTypeInfo build() {
            // Always overwrites any Apex name set earlier. A null flowName gives
            // "Flow.Interview.null".
            setApexName("Flow.Interview." + flowName);
            // GLOBAL is applied before the constructor runs, so fillDefaults() never replaces it
            // with an empty modifier group.
            if (modifiers == null) {
                setModifiers(ModifierGroups.GLOBAL);
            }
            return new FlowInterviewTypeInfo(this);
        }
    }
}
