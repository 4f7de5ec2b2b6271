// INTERIM: replaced by the resolver issue
package apex.jorje.semantic.symbol.resolver;

/**
 * Whether the code being validated runs without an instance; unset reads as not static.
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
