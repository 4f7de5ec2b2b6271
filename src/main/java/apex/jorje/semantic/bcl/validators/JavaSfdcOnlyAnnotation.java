/*
 * Records a fixed set of access flags through a fluent builder. Every flag starts false, and each
 * setter can only turn one flag on. build() copies the builder's current flags into a new instance
 * whose fields are final. The instances only record the flags and give them no behaviour of their
 * own.
 */
package apex.jorje.semantic.bcl.validators;

/**
 * Who may call a built-in method that is restricted to internal use. Testing is allowed unless
 * disallowed.
 */
public class JavaSfdcOnlyAnnotation {

    /**
     * Built with no setter called, so every flag is false, disallowTesting included.
     */
    public static final JavaSfdcOnlyAnnotation DEFAULT_ALLOW_TESTING = builder().build();

    public final boolean allowOnlyInTesting;
    public final boolean allowOnlyInRealTesting;
    public final boolean allowTrustedApplications;
    public final boolean disallowTesting;
    public final boolean allowInternalSfdc;
    public final boolean allowInApexFiles;
    public final boolean allowPrivate;

    /**
     * Each flag is copied, so later setter calls on the same builder leave this instance
     * unchanged. One builder can therefore build several instances with a growing set of flags.
     */
    private JavaSfdcOnlyAnnotation(Builder builder) {
        allowOnlyInTesting = builder.allowOnlyInTesting;
        allowOnlyInRealTesting = builder.allowOnlyInRealTesting;
        allowTrustedApplications = builder.allowTrustedApplications;
        disallowTesting = builder.disallowTesting;
        allowInternalSfdc = builder.allowInternalSfdc;
        allowInApexFiles = builder.allowInApexFiles;
        allowPrivate = builder.allowPrivate;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean allowOnlyInTesting;
        private boolean allowOnlyInRealTesting;
        private boolean allowTrustedApplications;
        private boolean disallowTesting;
        private boolean allowInternalSfdc;
        private boolean allowInApexFiles;
        private boolean allowPrivate;

        /**
         * No setter clears a flag; a smaller set needs a fresh builder.
         */
        public Builder setAllowOnlyInTesting() {
            allowOnlyInTesting = true;
            return this;
        }

        public Builder setAllowOnlyInRealTesting() {
            allowOnlyInRealTesting = true;
            return this;
        }

        public Builder setAllowTrustedApplications() {
            allowTrustedApplications = true;
            return this;
        }

        public Builder setDisallowTesting() {
            disallowTesting = true;
            return this;
        }

        public Builder setAllowInternalSfdc() {
            allowInternalSfdc = true;
            return this;
        }

        public Builder setAllowInApexFiles() {
            allowInApexFiles = true;
            return this;
        }

        public Builder setAllowPrivate() {
            allowPrivate = true;
            return this;
        }

        public JavaSfdcOnlyAnnotation build() {
            return new JavaSfdcOnlyAnnotation(this);
        }
    }
}
