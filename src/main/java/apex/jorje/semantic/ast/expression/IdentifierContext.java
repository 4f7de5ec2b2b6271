/*
 * Tells name lookups whether a name stands alone, follows a value, or follows a type.
 */
package apex.jorje.semantic.ast.expression;

/**
 * What qualifies a name: nothing, an instance expression, or a type name.
 */
public enum IdentifierContext {
    NONE, OBJECT, STATIC
}
