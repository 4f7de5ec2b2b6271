/*
 * Gives the compiler access and permission answers from state that a test sets beforehand through
 * chained add and set methods. Flags are plain booleans. Permissions, reserved namespaces and
 * global component names are sets, while perm guards, package versions and setup entities are
 * multimaps keyed by namespace or sObject type. The query methods only read that state, so the
 * evaluator must be configured before the compile that uses it. Each instance keeps its own
 * mutable state.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * An access evaluator whose answers the tests set. By default it grants nothing but remote actions
 * and access to every namespace.
 */
public class TestAccessEvaluator implements AccessEvaluator {

    /**
     * EnumSet of org permissions granted with addPermission; it starts empty.
     */
    private final Set<PlaceholderOrgPerm> permissions = EnumSet.noneOf(PlaceholderOrgPerm.class);
    /**
     * Maps a namespace to the perm-guard names allowed for it; one namespace may hold several
     * names, and a repeated pair is stored once.
     */
    private final SetMultimap<Namespace, String> permGuards = HashMultimap.create();
    private final Set<Namespace> reservedNamespaces = new HashSet<>();
    /**
     * Maps a namespace to its accepted package versions; only exact pairs count.
     */
    private final SetMultimap<Namespace, StructuredVersion> packageVersions = HashMultimap.create();
    /**
     * Names are stored as given and compared ignoring case at lookup, so adding 'Foo' makes 'foo'
     * a global component too.
     */
    private final Set<String> globalComponents = new HashSet<>();
    /**
     * Maps an sObject type to the names of the setup entities visible to it.
     */
    private final SetMultimap<SObjectTypeInfo, String> setupEntities = HashMultimap.create();
    private boolean hasApexGenericType;
    /**
     * The one flag that starts true, so remote actions are allowed until a test turns them off.
     */
    private boolean hasRemoteActionPerm = true;
    private boolean hasPrivateApi;
    private boolean hasLocalizedTranslation;
    private boolean hasInternalSfdc;
    private boolean isSfdc;
    private boolean isRunningTests;
    private boolean isReallyRunningTests;
    private boolean isTrustedApplication;
    /**
     * Null until set, and then only an equal namespace counts as the accessible system namespace.
     */
    private Namespace accessibleSystemNamespace;

    @Override
    public boolean hasPermission(PlaceholderOrgPerm permission) {
        // && binds tighter than ||, so the private-API flag only matters for PRIVATE_API. Example:
        // with no permissions added and the flag true, PRIVATE_API gives true and any other
        // permission gives false.
        return permissions.contains(permission) || permission == PlaceholderOrgPerm.PRIVATE_API && hasPrivateApi;
    }

    @Override
    public boolean isTrustedApplication() {
        return isTrustedApplication;
    }

    @Override
    public boolean isAccessibleOrTrustedNamespace(Namespace namespace) {
        // Every namespace passes, whatever state has been set.
        return true;
    }

    @Override
    public boolean hasApexGenericType() {
        return hasApexGenericType;
    }

    @Override
    public boolean hasRemoteActionPerm() {
        return hasRemoteActionPerm;
    }

    @Override
    public boolean isGlobalComponent(String typeName) {
        // Scans the added names one by one, ignoring case; with no names added the answer is
        // false. A null typeName throws NullPointerException as soon as the method reference is
        // formed.
        return globalComponents.stream().anyMatch(typeName::equalsIgnoreCase);
    }

    @Override
    public boolean isPermGuardAllowed(Namespace namespace, String permission) {
        // Needs the exact namespace and permission pair, and the permission name is matched
        // case-sensitively, unlike component and setup-entity names.
        return permGuards.containsEntry(namespace, permission);
    }

    @Override
    public boolean isReservedNamespace(Namespace namespace) {
        return reservedNamespaces.contains(namespace);
    }

    @Override
    public boolean isValidPackageVersion(Namespace namespace, StructuredVersion version) {
        return packageVersions.containsEntry(namespace, version);
    }

    @Override
    public boolean hasPrivateApi() {
        return hasPrivateApi;
    }

    @Override
    public boolean hasLocalizedTranslation() {
        return hasLocalizedTranslation;
    }

    @Override
    public boolean hasInternalSfdc() {
        return hasInternalSfdc;
    }

    @Override
    public boolean isSfdc() {
        return isSfdc;
    }

    @Override
    public boolean isRunningTests() {
        return isRunningTests;
    }

    @Override
    public boolean isReallyRunningTests() {
        return isReallyRunningTests;
    }

    @Override
    public boolean isAccessibleSystemNamespace(Namespace namespace) {
        // The method is called on the argument, so a null namespace throws. When nothing has been
        // set, the stored null makes every namespace answer false.
        return namespace.equals(accessibleSystemNamespace);
    }

    @Override
    public boolean isSetupEntityVisibleToType(SObjectTypeInfo type, String typeName) {
        // Guava's multimap get gives an empty collection for an unknown type, so the answer is
        // false rather than an error; names match ignoring case.
        return setupEntities.get(type).stream().anyMatch(typeName::equalsIgnoreCase);
    }

    /**
     * Like every configuring method below, returns this so calls can be chained while building the
     * evaluator.
     */
    public TestAccessEvaluator addSetupEntityVisibleToType(SObjectTypeInfo type, String typeName) {
        setupEntities.put(type, typeName);
        return this;
    }

    public TestAccessEvaluator setHasApexGenericType(boolean value) {
        hasApexGenericType = value;
        return this;
    }

    public TestAccessEvaluator setHasRemoteActionPerm(boolean value) {
        hasRemoteActionPerm = value;
        return this;
    }

    /**
     * Adds to the set rather than replacing, so despite the set prefix, repeated calls accumulate
     * names.
     */
    public TestAccessEvaluator setGlobalComponent(String typeName) {
        globalComponents.add(typeName);
        return this;
    }

    public TestAccessEvaluator allowPermGuard(Namespace namespace, String permission) {
        permGuards.put(namespace, permission);
        return this;
    }

    public TestAccessEvaluator addReservedNamespace(Namespace namespace) {
        reservedNamespaces.add(namespace);
        return this;
    }

    public TestAccessEvaluator addPermission(PlaceholderOrgPerm permission) {
        permissions.add(permission);
        return this;
    }

    public TestAccessEvaluator addValidPackageVersion(Namespace namespace, StructuredVersion version) {
        packageVersions.put(namespace, version);
        return this;
    }

    /**
     * Changes both hasPrivateApi and the answer of hasPermission for PRIVATE_API.
     */
    public TestAccessEvaluator setHasPrivateApi(boolean value) {
        hasPrivateApi = value;
        return this;
    }

    public TestAccessEvaluator setHasLocalizedTranslation(boolean value) {
        hasLocalizedTranslation = value;
        return this;
    }

    public TestAccessEvaluator setHasInternalSfdc(boolean value) {
        hasInternalSfdc = value;
        return this;
    }

    public TestAccessEvaluator setIsSfdc(boolean value) {
        isSfdc = value;
        return this;
    }

    public TestAccessEvaluator setIsRunningTests(boolean value) {
        isRunningTests = value;
        return this;
    }

    public TestAccessEvaluator setIsReallyRunningTests(boolean value) {
        isReallyRunningTests = value;
        return this;
    }

    public TestAccessEvaluator setIsTrustedApplication(boolean value) {
        isTrustedApplication = value;
        return this;
    }

    /**
     * Replaces any namespace set earlier, because only one is kept.
     */
    public TestAccessEvaluator setAccessibleSystemNamespace(Namespace namespace) {
        accessibleSystemNamespace = namespace;
        return this;
    }
}
