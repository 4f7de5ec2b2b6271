/*
 * Holds one mutable flag, read by variable lookup and the type-parameter rule; only set or clear
 * changes it.
 */
package apex.jorje.semantic.symbol.resolver;

/**
 * Whether the code being resolved runs without an instance. Unset reads as not static.
 */
public class StaticContext {

    private boolean isStatic;

    public void set(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public void clear() {
        isStatic = false;
    }

    public boolean isStatic() {
        return isStatic;
    }
}
