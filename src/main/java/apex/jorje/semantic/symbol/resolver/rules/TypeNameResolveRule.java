/*
 * Base for the rules that turn a dotted type name into a type. It stores an optional version
 * window, checked at construction and tested by isApplicableToVersion, and leaves the lookup
 * itself to subclasses.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;

/**
 * One way of reading a dotted type name, applicable to a window of versions (both bounds
 * inclusive, either may be absent).
 */
public abstract class TypeNameResolveRule {

    private final Version minVersion;
    private final Version maxVersion;

    protected TypeNameResolveRule() {
        this(null, null);
    }

    protected TypeNameResolveRule(Version minVersion, Version maxVersion) {
        // Rejects an inverted window when the rule is built; equal bounds are allowed and form a
        // one-version window.
        if (minVersion != null && maxVersion != null && minVersion.isGreaterThan(maxVersion)) {
            throw new IllegalArgumentException("max version " + maxVersion + " is below min version " + minVersion);
        }
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    /** A null version (code without a source) is in every window. */
    public boolean isApplicableToVersion(Version version) {
        // Example: the window (null, V144) accepts V144 and anything lower and rejects anything
        // greater; a rule with neither bound accepts every version.
        return version == null || (minVersion == null || version.isGreaterThanOrEqual(minVersion))
            && (maxVersion == null || maxVersion.isGreaterThanOrEqual(version));
    }

    /** The type the name parts, in their written case, name; null when this rule finds none. */
    public abstract TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, List<String> typeName);
}
