package apex.jorje.semantic.ast.expression;

/**
 * Whether a variable reference reads or writes the variable.
 */
public enum ReferenceType {
    LOAD, STORE
}
