/*
 * Lists the DML operations and maps each one to and from its lowercase Apex keyword.
 */
package apex.jorje.semantic.bcl;

import java.util.Locale;

/**
 * The DML operations; NONE stands for no operation.
 */
public enum DmlOperation {
    INSERT, UPDATE, UPSERT, DELETE, UNDELETE, MERGE, NONE;

    /** The operation's keyword in Apex. */
    public String getApexName() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The operation whose keyword the name is, in any case; null when none is. */
    public static DmlOperation fromApexName(String name) {
        for (DmlOperation operation : values()) {
            // Because NONE is skipped, "none" finds nothing and returns null. A null name also
            // returns null, since equalsIgnoreCase is false for null.
            if (operation != NONE && operation.getApexName().equalsIgnoreCase(name)) {
                return operation;
            }
        }
        return null;
    }
}
