/*
 * A fixed set of constants passed to AccessEvaluator.hasPermission; it has no fields or behavior.
 */
package apex.jorje.semantic.compiler.sfdc;

/**
 * Org permissions that change what the compiler accepts.
 */
public enum PlaceholderOrgPerm {
    PRIVATE_API,
    ENHANCED_FUTURES,
    HEAP_LIMIT_501MB
}
