/*
 * Enumerates the basic categories a type can belong to.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.services.Version;

/**
 * The broad category of a type, as the rules of conversion and operators see it.
 */
public enum BasicType {
    VOID, NULL, OBJECT, APEX_OBJECT, SOBJECT, BOOLEAN, INTEGER, LONG, DOUBLE, DECIMAL, STRING, ID, DATE,
    DATE_TIME, TIME, LIST, SET, MAP;

    /** The first version whose code may name types of this kind: every kind exists from the first. */
    public Version getMinVersion() {
        return Version.MIN;
    }
}
