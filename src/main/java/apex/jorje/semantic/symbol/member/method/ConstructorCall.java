/*
 * Classifies the name of a call at the start of a constructor body as this, super or neither.
 */
package apex.jorje.semantic.symbol.member.method;

import com.google.common.base.Preconditions;

/**
 * The constructor a constructor body starts by calling: this(...), super(...) or neither.
 */
public enum ConstructorCall {
    THIS, SUPER, NONE;

    /** The call a method name stands for, in any case. */
    public static ConstructorCall get(String name) {
        // A null name fails with IllegalArgumentException. Any other name maps to NONE, and
        // "SUPER" gives SUPER because case is ignored.
        Preconditions.checkArgument(name != null, "name cannot be null");
        return "this".equalsIgnoreCase(name) ? THIS : "super".equalsIgnoreCase(name) ? SUPER : NONE;
    }
}
