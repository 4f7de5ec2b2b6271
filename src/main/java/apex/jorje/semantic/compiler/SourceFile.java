/*
 * Immutable bundle of one source body and the settings it is compiled under. It is filled through
 * the mutable Builder, whose values are copied field by field into final fields when build runs.
 * The Builder starts from defaults (empty body, Version.CURRENT, the empty namespace, no size
 * limit), so callers set only what differs. Later setter calls overwrite earlier ones.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.services.Version;

/**
 * One source to compile, with the settings it is compiled under.
 */
public class SourceFile {

    private final String body;
    private final String knownName;
    private final Version version;
    private final Namespace namespace;
    private final boolean trusted;
    private final boolean fileBased;
    private final String allPackageId;
    private final int sizeLimit;

    /**
     * Protected, so instances come from the Builder or a subclass. It reads the builder's private
     * fields directly, which Java allows between a class and its nested class.
     */
    protected SourceFile(Builder builder) {
        body = builder.body;
        knownName = builder.knownName;
        version = builder.version;
        namespace = builder.namespace;
        trusted = builder.trusted;
        fileBased = builder.fileBased;
        allPackageId = builder.allPackageId;
        sizeLimit = builder.sizeLimit;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getBody() {
        return body;
    }

    /**
     * The name the file is known by, such as the name of the type it declares; may be null.
     */
    public String getKnownName() {
        return knownName;
    }

    public Version getVersion() {
        return version;
    }

    public Namespace getNamespace() {
        return namespace;
    }

    public boolean isTrusted() {
        return trusted;
    }

    public boolean isFileBased() {
        return fileBased;
    }

    public String getAllPackageId() {
        return allPackageId;
    }

    /**
     * The most characters an anonymous body may hold.
     */
    public int getSizeLimit() {
        return sizeLimit;
    }

    public static class Builder {
        /**
         * Starts non-null, so a file built without setBody still has a body string.
         */
        private String body = "";
        /**
         * knownName and allPackageId stay null unless set, and trusted and fileBased default to
         * false.
         */
        private String knownName;
        private Version version = Version.CURRENT;
        private Namespace namespace = Namespaces.EMPTY;
        private boolean trusted;
        private boolean fileBased;
        private String allPackageId;
        /**
         * No Java String is longer than Integer.MAX_VALUE, so this default puts no bound on
         * length.
         */
        private int sizeLimit = Integer.MAX_VALUE;

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setKnownName(String knownName) {
            this.knownName = knownName;
            return this;
        }

        public Builder setVersion(Version version) {
            this.version = version;
            return this;
        }

        public Builder setNamespace(Namespace namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setTrusted(boolean trusted) {
            this.trusted = trusted;
            return this;
        }

        public Builder setFileBased(boolean fileBased) {
            this.fileBased = fileBased;
            return this;
        }

        public Builder setAllPackageId(String allPackageId) {
            this.allPackageId = allPackageId;
            return this;
        }

        public Builder setSizeLimit(int sizeLimit) {
            this.sizeLimit = sizeLimit;
            return this;
        }

        /**
         * Each call makes a new SourceFile from the builder's current values, so one builder can
         * make several files that differ only in what was set between builds.
         */
        public SourceFile build() {
            return new SourceFile(this);
        }
    }
}
