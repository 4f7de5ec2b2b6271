/*
 * Adds a category and a column flag to the common field parts; the builder's defaults apply unless
 * changed.
 */
package apex.jorje.semantic.symbol.member.variable;

/**
 * A field of an SObject: a regular column, a reference to another record, or a list of child
 * records.
 */
public class SObjectFieldInfo extends AbstractFieldInfo {

    private final Category category;
    private final boolean columnInfo;

    protected SObjectFieldInfo(Builder builder) {
        super(builder);
        category = builder.category;
        columnInfo = builder.columnInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Whether the field is backed by a database column the runtime knows. */
    public boolean hasColumnInfo() {
        return columnInfo;
    }

    public enum Category {
        REGULAR, FOREIGN_KEY, AGGREGATE
    }

    public static class Builder extends AbstractFieldInfo.Builder<Builder> {
        /**
         * A field is a regular column unless the builder is told otherwise.
         */
        private Category category = Category.REGULAR;
        /**
         * True by default; only setColumnInfo(false) makes hasColumnInfo return false.
         */
        private boolean columnInfo = true;

        public Builder setCategory(Category category) {
            this.category = category;
            return this;
        }

        public Builder setColumnInfo(boolean columnInfo) {
            this.columnInfo = columnInfo;
            return this;
        }

        public SObjectFieldInfo build() {
            return new SObjectFieldInfo(this);
        }
    }
}
