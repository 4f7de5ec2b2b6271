/*
 * Access checks, such as the one in VariableExpression, read this to tell a write from a read.
 */
package apex.jorje.semantic.ast.expression;

/**
 * Whether a reference reads or writes what it names.
 */
public enum ReferenceType {
    LOAD, STORE
}
