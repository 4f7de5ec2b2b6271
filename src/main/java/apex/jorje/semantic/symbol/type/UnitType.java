/*
 * Unit kinds; Units.unitType yields the first five and never ANNOTATION.
 */
package apex.jorje.semantic.symbol.type;

/**
 * The kind of unit a type is declared as.
 */
public enum UnitType {
    CLASS, INTERFACE, ENUM, TRIGGER, ANONYMOUS, ANNOTATION
}
