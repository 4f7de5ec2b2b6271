/*
 * Lists the declaration kinds that rule groups allow and that modifier errors name.
 */
package apex.jorje.semantic.ast.modifier.rule;

/**
 * The kinds of declaration a modifier can be written on, as named in modifier errors.
 */
public enum Element {
    CLASS, INTERFACE, ENUM, METHOD, CONSTRUCTOR, FIELD, PARAMETER, LOCAL
}
