package apex.jorje.semantic.symbol.type;

/**
 * The broad category of a type, as the rules of conversion and operators see it.
 */
public enum BasicType {
    VOID, NULL, OBJECT, APEX_OBJECT, SOBJECT, BOOLEAN, INTEGER, LONG, DOUBLE, DECIMAL, STRING, ID, DATE,
    DATE_TIME, TIME, LIST, SET, MAP
}
