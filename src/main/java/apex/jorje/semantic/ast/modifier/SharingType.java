/*
 * Names the three outcomes that SharingTypeCalculator answers for a type.
 */
package apex.jorje.semantic.ast.modifier;

/**
 * Whether a class runs with or without sharing rules, or inherits that from its caller.
 */
public enum SharingType {
    WITH, WITHOUT, INHERIT
}
