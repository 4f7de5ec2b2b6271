/*
 * Stores a type's methods and answers lookups in two ways: exactly by signature, or by best fit
 * for a call's argument types. One add method rejects a same-signature method and the other
 * replaces it. Additions return a Result instead of throwing, so each caller decides whether to
 * report the error or throw it.
 */
package apex.jorje.semantic.symbol.member.method;

import apex.jorje.semantic.common.Result;
import apex.jorje.services.Version;

import java.util.Collection;

/**
 * The methods of a type, keyed by name (in any case) and parameter types.
 */
public interface MethodTable {

    /** Adds the method; an error if one with the same signature exists. */
    Result<Void> addNoDuplicatesAllowed(MethodInfo method);

    /** Adds the method, replacing one with the same signature; an error if their return types differ. */
    Result<Void> addDuplicatesAllowed(MethodInfo method);

    /** The method with exactly this name and these parameter types; null when absent. */
    MethodInfo get(Signature signature);

    /**
     * The method a call with these argument types binds to, static or instance as the mode says
     * (either when null): absent when none fits, an error when several fit equally well.
     */
    Result<MethodInfo> getApproximate(Version version, Signature signature, MethodLookupMode mode);

    /**
     * The interface promises no order for this collection.
     */
    Collection<MethodInfo> all();

    /** Marks the table as complete. */
    void resolve();

    boolean isResolved();
}
