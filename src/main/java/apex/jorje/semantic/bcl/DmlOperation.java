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
}
