/*
 * Holds shared Namespace constants built once when the class loads, and factory methods that pair
 * a global name with a module name, where the one-argument form passes an empty module.
 */
package apex.jorje.semantic.compiler;

/**
 * The well-known namespaces and the way to make others.
 */
public final class Namespaces {

    public static final Namespace EMPTY = create("");
    public static final Namespace SYSTEM = create("System");
    public static final Namespace SCHEMA = create("Schema");
    public static final Namespace APEX = create("Apex");
    public static final Namespace FLOW = create("Flow");

    private Namespaces() {
    }

    public static Namespace create(String global) {
        return new Namespace(global, "");
    }

    public static Namespace create(String global, String module) {
        return new Namespace(global, module);
    }
}
