/*
 * Pairs each DML event with a before or after timing, eight constants in all.
 */
package apex.jorje.data.ast;

/**
 * When a trigger runs.
 */
public enum TriggerUsage {
    BEFORE_INSERT, BEFORE_UPDATE, BEFORE_DELETE, BEFORE_UNDELETE,
    AFTER_INSERT, AFTER_UPDATE, AFTER_DELETE, AFTER_UNDELETE
}
