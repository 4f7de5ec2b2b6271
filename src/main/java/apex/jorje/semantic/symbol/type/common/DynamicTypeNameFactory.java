/*
 * Builds the bytecode names of Visualforce component and flow interview types from a namespace and
 * a name.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;

import java.util.Locale;

/**
 * Bytecode names of types the org defines: Visualforce components and flow interviews.
 */
public final class DynamicTypeNameFactory {

    private DynamicTypeNameFactory() {
    }

    /** Lower-cased, so that a component written in any case finds the same name. */
    public static String createVfComponent(Namespace namespace, String name) {
        return TypeNameUtil.VF_COMPONENT + (namespace + "/" + name).toLowerCase(Locale.ROOT);
    }

    /**
     * Unlike the component name, the case is kept here. An empty namespace adds no segment, so the
     * name Foo gives Flow/Interview/Foo.
     */
    public static String createFlowInterview(Namespace namespace, String name) {
        return "Flow/Interview/" + (namespace.isEmpty() ? "" : namespace + "/") + name;
    }
}
