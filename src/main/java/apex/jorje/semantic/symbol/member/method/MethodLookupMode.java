/*
 * Passed to MethodTable.getApproximate to filter candidates; a null mode there admits both kinds.
 */
package apex.jorje.semantic.symbol.member.method;

/**
 * Which methods a call can reach: instance methods through a value, static ones through a type
 * name.
 */
public enum MethodLookupMode {
    INSTANCE, STATIC
}
