package apex.jorje.semantic.compiler;

import java.util.Locale;
import java.util.Objects;

/**
 * A namespace: a global name and, within it, an optional module. Names ignore case.
 */
public final class Namespace {

    private final String global;
    private final String module;

    /**
     * The constructor is package-private, so only this package creates namespaces.
     */
    Namespace(String global, String module) {
        this.global = global == null ? "" : global;
        this.module = module == null ? "" : module;
    }

    public String getGlobal() {
        return global;
    }

    public String getModule() {
        return module;
    }

    /**
     * Emptiness depends on global alone, so a namespace with only a module still counts as empty.
     */
    public boolean isEmpty() {
        return global.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Namespace && global.equalsIgnoreCase(((Namespace) o).global)
            && module.equalsIgnoreCase(((Namespace) o).module);
    }

    @Override
    public int hashCode() {
        // Hashes the lowercased parts, so namespaces that are equal ignoring case hash the same.
        return Objects.hash(global.toLowerCase(Locale.ROOT), module.toLowerCase(Locale.ROOT));
    }

    /**
     * The global name, followed by __ and the module when there is one.
     */
    @Override
    public String toString() {
        // Global ns with module mod gives ns__mod; an empty module gives just ns.
        return module.isEmpty() ? global : global + "__" + module;
    }
}
