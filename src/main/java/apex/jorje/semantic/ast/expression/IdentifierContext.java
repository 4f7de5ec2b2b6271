package apex.jorje.semantic.ast.expression;

/**
 * What qualifies a name being looked up: nothing, a value (an instance), or a type name (statics).
 */
public enum IdentifierContext {
    NONE, OBJECT, STATIC
}
