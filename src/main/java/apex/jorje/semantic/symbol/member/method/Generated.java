/*
 * Recorded per method; MethodNameMangler mangles the names of USER methods only.
 */
package apex.jorje.semantic.symbol.member.method;

/**
 * Who made a method: the user's source, the compiler's built-in types, or anonymous code.
 */
public enum Generated {
    USER, BUILT_IN, ANONYMOUS
}
