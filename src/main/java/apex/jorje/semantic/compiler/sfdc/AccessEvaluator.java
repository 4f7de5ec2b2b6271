/*
 * Answers yes-or-no questions the compiler asks about the compiling org: org permissions,
 * accessible, trusted or reserved namespaces, package versions, internal-only features and whether
 * tests are running. Every member is a boolean query taking at most a namespace, a name, a version
 * or a type, and the interface keeps no state of its own.
 */
package apex.jorje.semantic.compiler.sfdc;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;

/**
 * What the org compiling the code may use. The library's caller hands it in.
 */
public interface AccessEvaluator {

    /**
     * Takes a PlaceholderOrgPerm, so the enum fixes which permissions can be asked about this way.
     */
    boolean hasPermission(PlaceholderOrgPerm permission);

    boolean isTrustedApplication();

    boolean isAccessibleOrTrustedNamespace(Namespace namespace);

    boolean hasApexGenericType();

    boolean hasRemoteActionPerm();

    /**
     * Whether the named type backs a global component.
     */
    boolean isGlobalComponent(String typeName);

    /**
     * The permission arrives as free text next to the namespace, not as a PlaceholderOrgPerm.
     */
    boolean isPermGuardAllowed(Namespace namespace, String permission);

    boolean isReservedNamespace(Namespace namespace);

    /**
     * The version is judged together with its namespace, so the same version can pass for one
     * namespace and fail for another.
     */
    boolean isValidPackageVersion(Namespace namespace, StructuredVersion version);

    boolean hasPrivateApi();

    boolean hasLocalizedTranslation();

    boolean hasInternalSfdc();

    boolean isSfdc();

    boolean isRunningTests();

    boolean isReallyRunningTests();

    boolean isAccessibleSystemNamespace(Namespace namespace);

    /** Whether a setup entity, such as a custom setting, may be used by the named type. */
    boolean isSetupEntityVisibleToType(SObjectTypeInfo type, String typeName);
}
