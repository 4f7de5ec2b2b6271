/*
 * Describes a Visualforce component type, built through its Builder, which carries the component's
 * facet names and works out both of the type's names from the namespace and component name when
 * build() runs. When none were set, the builder defaults facets to an empty set and modifiers to
 * global, so every built type has both.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.type.common.DynamicTypeNameFactory;
import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import java.util.Collections;
import java.util.Set;

/**
 * A Visualforce component, such as Component.Apex.OutputPanel. Its properties are its fields.
 */
public class VfComponentTypeInfo extends AbstractTypeInfo {

    /**
     * Facet names passed in from the builder; an empty set when setFacets was never called.
     */
    private final Set<String> facets;

    protected VfComponentTypeInfo(Builder builder) {
        super(builder);
        facets = builder.facets;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public <T> T accept(TypeInfoVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public static class Builder extends AbstractTypeInfo.Builder<Builder, VfComponentTypeInfo> {
        private String name;
        private Set<String> facets = Collections.emptySet();

        public Builder setVfComponentName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFacets(Set<String> facets) {
            this.facets = facets;
            return this;
        }

        @Override
        public VfComponentTypeInfo build() {
            // Example: namespace Apex and name OutputPanel give the Apex name
            // Component.Apex.OutputPanel. The namespace is read from the parent builder, so set it
            // before calling build().
            setApexName("Component." + namespace + "." + name);
            setBytecodeName(DynamicTypeNameFactory.createVfComponent(namespace, name));
            if (modifiers == null) {
                setModifiers(ModifierGroups.GLOBAL);
            }
            return new VfComponentTypeInfo(this);
        }
    }
}
