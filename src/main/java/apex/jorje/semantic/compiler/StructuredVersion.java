/*
 * Immutable major.minor pair with value equality, so two instances are equal exactly when both
 * numbers match.
 */
package apex.jorje.semantic.compiler;

/**
 * A package version such as 1.0.
 */
public final class StructuredVersion {

    private final int major;
    private final int minor;

    public StructuredVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StructuredVersion && major == ((StructuredVersion) o).major
            && minor == ((StructuredVersion) o).minor;
    }

    @Override
    public int hashCode() {
        // Example: 2.5 hashes to 31*2+5 = 67, while 1.31 and 2.0 share 62, which equals then tells
        // apart.
        return 31 * major + minor;
    }

    @Override
    public String toString() {
        return major + "." + minor;
    }
}
