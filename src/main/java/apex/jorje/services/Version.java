/*
 * Lists the known API versions. Comparisons use declaration order, so the constants must stay
 * ascending, and each constant's internal number is read from its name.
 */
package apex.jorje.services;

/**
 * The API versions the compiler knows, in ascending order. The number is the internal one; the
 * external form is the public release number, such as 24.0 for V176.
 */
public enum Version {
    V140, V142, V144, V146, V148, V150, V152, V154, V156, V158, V160, V162, V164, V166, V168, V170,
    V172, V174, V176, V178, V180, V182, V184, V186, V188, V190, V192, V194, V196, V198, V200, V202;

    public static final Version MIN = V140;
    public static final Version CURRENT = V202;

    public int getInternal() {
        // Drops the leading V: V202 gives 202.
        return Integer.parseInt(name().substring(1));
    }

    public String toExternal() {
        // V140 gives (140 - 128) / 2 = 6, rendered "6.0".
        return (getInternal() - 128) / 2 + ".0";
    }

    public boolean isGreaterThanOrEqual(Version other) {
        return compareTo(other) >= 0;
    }

    public boolean isGreaterThan(Version other) {
        return compareTo(other) > 0;
    }

    public boolean isLessThan(Version other) {
        return compareTo(other) < 0;
    }

    /**
     * The version of an internal number, or null when no version has that number.
     */
    public static Version fromInternal(int internal) {
        // Scans every constant; 175, which falls between two versions, finds none and yields null.
        for (Version version : values()) {
            if (version.getInternal() == internal) {
                return version;
            }
        }
        return null;
    }
}
