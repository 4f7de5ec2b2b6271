/*
 * Checks the version window of the TypeNameResolveRule base class through a stub subclass. A rule
 * with no bounds applies to every version. A minimum admits versions at or above it, a maximum
 * admits versions at or below it, and the two together admit the inclusive range between them. A
 * null version counts as applicable in each of these cases. Equal bounds admit exactly that one
 * version, and a maximum below the minimum is rejected at construction with
 * IllegalArgumentException.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.Version;

import java.util.List;

import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class TypeNameResolveRuleTest {

    @Test
    public void testNoMinMax() {
        final TypeNameResolveRule rule = new SimpleRule();
        for(Version version : Version.values()) {
            assertThat(rule.isApplicableToVersion(version), is(true));
        }

        // A null version is accepted even with no bounds set.
        assertThat(rule.isApplicableToVersion(null), is(true));
    }

    @Test
    public void testMinVersion() {
        final Version minVersion = Version.V174;
        final TypeNameResolveRule rule = new SimpleRule(minVersion, null);

        for(Version version : Version.values()) {
            // Each enum value is checked, and the message names both versions so a failing case is
            // easy to spot.
            assertThat(String.format("Version mismatch. minVersion=%s version=%s", minVersion, version),
                    rule.isApplicableToVersion(version), is(version.isGreaterThanOrEqual(minVersion)));
        }

        assertThat(rule.isApplicableToVersion(null), is(true));
    }

    @Test
    public void testMaxVersion() {
        final Version maxVersion = Version.V174;
        final TypeNameResolveRule rule = new SimpleRule(null, maxVersion);

        for(Version version : Version.values()) {
            // maxVersion.isGreaterThanOrEqual(version) expresses version <= max; V174 passes, and
            // anything newer fails.
            assertThat(String.format("Version mismatch. maxVersion=%s version=%s", maxVersion, version),
                    rule.isApplicableToVersion(version), is(maxVersion.isGreaterThanOrEqual(version)));
        }

        assertThat(rule.isApplicableToVersion(null), is(true));
    }

    @Test
    public void testMinMaxVersion() {
        final Version minVersion = Version.V174;
        final Version maxVersion = Version.V178;
        final TypeNameResolveRule rule = new SimpleRule(minVersion, maxVersion);

        for(Version version : Version.values()) {
            assertThat(String.format("Version mismatch. minVersion=%s maxVersion=%s version=%s", minVersion, maxVersion, version),
                    rule.isApplicableToVersion(version), is(version.isGreaterThanOrEqual(minVersion) && maxVersion.isGreaterThanOrEqual(version)));
        }

        assertThat(rule.isApplicableToVersion(null), is(true));
    }

    @Test(expectedExceptions = IllegalArgumentException.class)
    public void testMaxVersionLessThanMinVersion() {
        // V178 is newer than V174, so these bounds are inverted and construction must throw.
        new SimpleRule(Version.V178, Version.V174);
    }

    @Test
    public void testMaxVersionSameAsMinVersion() {
        // With both bounds at V174, only V174 itself should pass.
        final TypeNameResolveRule rule = new SimpleRule(Version.V174, Version.V174);
        for(Version version : Version.values()) {
            assertThat(String.format("Version mismatch. V174 version=%s", version),
                    rule.isApplicableToVersion(version), is(version == Version.V174));
        }
    }

    /**
     * Minimal concrete rule for testing the version checks. Its no-arg constructor relies on the
     * base class's no-arg constructor, which testNoMinMax shows leaves the rule unbounded.
     */
    private static class SimpleRule extends TypeNameResolveRule {
        SimpleRule() { }

        SimpleRule(Version minVersion, Version maxVersion) {
            super(minVersion, maxVersion);
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, List<String> typeName) {
            // Resolution is not under test here, so lookup simply returns null.
            return null;
        }
    }
}
