/*
 * Stores methods in lists keyed by the lower-cased name, so lookups ignore case and all returns
 * methods grouped by name in order of each name's first insertion. Exact lookup compares full
 * signatures within one name's list. Approximate lookup scores each method of that name by its
 * per-argument distances, keeps the closest, and reports a tie as ambiguous. The two add methods
 * differ on a repeated signature: one rejects it, and the other replaces the earlier method when
 * the return types agree.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;
import apex.jorje.semantic.symbol.resolver.Distance;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A method table in insertion order, grouped by lower-cased name.
 */
public class StandardMethodTable implements MethodTable {

    /**
     * One scorer shared by every table.
     */
    private static final Distance DISTANCE = new Distance(JavaTypeInfoUtil.get());

    private final Map<String, List<MethodInfo>> methods = new LinkedHashMap<>();
    private boolean resolved;

    private List<MethodInfo> named(String name) {
        // Locale.ROOT keeps lower-casing the same whatever the default locale; the list for a new
        // name is created on its first add.
        return methods.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> new ArrayList<>());
    }

    @Override
    public Result<Void> addNoDuplicatesAllowed(MethodInfo method) {
        Signature signature = method.getSignature();
        // Only a full signature match counts as a duplicate, so overloads of one name are kept
        // side by side.
        if (get(signature) != null) {
            return Result.error(getLabel("method.already.exists", signature.getName(), signature.getValue(),
                method.getDefiningType()));
        }
        named(method.getName()).add(method);
        return VoidResult.of();
    }

    @Override
    public Result<Void> addDuplicatesAllowed(MethodInfo method) {
        MethodInfo existing = get(method.getSignature());
        if (existing == null) {
            named(method.getName()).add(method);
        } else if (!TypeInfoEquivalence.isEquivalent(method.getReturnType(), existing.getReturnType())) {
            return Result.error(getLabel("method.types.clash", method.getReturnType(), existing.getReturnType(),
                method.getDefiningType()));
        } else {
            List<MethodInfo> named = named(method.getName());
            // Replaces in place, so the newer method takes the older one's position in all.
            named.set(named.indexOf(existing), method);
        }
        return VoidResult.of();
    }

    @Override
    public MethodInfo get(Signature signature) {
        // getOrDefault avoids creating an empty list for a name that is only looked up.
        for (MethodInfo method : methods.getOrDefault(signature.getName().toLowerCase(Locale.ROOT), List.of())) {
            if (method.getSignature().equalsSignature(signature)) {
                return method;
            }
        }
        return null;
    }

    @Override
    public Result<MethodInfo> getApproximate(Version version, Signature signature, MethodLookupMode mode) {
        MethodInfo best = null;
        int[] bestDistance = null;
        boolean ambiguous = false;
        List<TypeInfo> arguments = signature.getParameterTypes();
        for (MethodInfo method : methods.getOrDefault(signature.getName().toLowerCase(Locale.ROOT), List.of())) {
            int[] distance = distance(version, arguments, method.getParameterTypes());
            // With a mode given, only methods whose static modifier matches it are kept: STATIC
            // keeps static methods and any other mode keeps non-static ones. A null mode keeps
            // both.
            if (distance == null
                    || mode != null && method.getModifiers().has(ModifierTypeInfos.STATIC) != (mode == MethodLookupMode.STATIC)) {
                continue;
            }
            // A negative isCloser result is taken as closer and zero as a tie. Example: for
            // candidates scoring [1], [1], then [0], the second ties and sets ambiguous, and the
            // third is closer and clears it, so the third is returned.
            int closer = best == null ? -1 : DISTANCE.isCloser(distance, bestDistance);
            if (closer < 0) {
                best = method;
                bestDistance = distance;
                ambiguous = false;
            } else if (closer == 0) {
                ambiguous = true;
            }
        }
        // When no method fits, the result is empty rather than an error.
        return best == null ? Result.none()
            : ambiguous ? Result.error(getLabel("ambiguous.method.signature", signature.getApexValue()))
            : Result.of(best);
    }

    /** The distance of each argument to its parameter; null when the counts differ or one does not fit. */
    private int[] distance(Version version, List<TypeInfo> arguments, List<TypeInfo> parameters) {
        if (arguments.size() != parameters.size()) {
            return null;
        }
        int[] distance = new int[arguments.size()];
        for (int i = 0; i < distance.length; i++) {
            distance[i] = distance(version, arguments.get(i), parameters.get(i));
            // A negative distance means the argument cannot go to that parameter, which rules out
            // the whole method.
            if (distance[i] < 0) {
                return null;
            }
        }
        return distance;
    }

    /**
     * Protected, so a subclass can score single arguments differently.
     */
    protected int distance(Version version, TypeInfo argument, TypeInfo parameter) {
        return DISTANCE.getDistance(version, argument, parameter);
    }

    @Override
    public Collection<MethodInfo> all() {
        List<MethodInfo> all = new ArrayList<>();
        methods.values().forEach(all::addAll);
        return all;
    }

    @Override
    public void resolve() {
        // Only records the flag that isResolved reads.
        resolved = true;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }
}
