/*
 * Walks an unresolved type depth-first and appends one localized message per cause to a shared
 * list. It descends into the base or into each argument, and resolved parts add nothing.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.services.I18nSupport.getLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Why a type did not resolve: too deep a nesting, an unknown name, a generic use with no, too few
 * or too many type arguments, or arguments that did not resolve, each reported once.
 */
public final class UnresolvedErrorCalculator {

    private UnresolvedErrorCalculator() {
    }

    public static List<String> getErrors(TypeInfo type) {
        List<String> errors = new ArrayList<>();
        collect(type, errors);
        return errors;
    }

    private static void collect(TypeInfo type, List<String> errors) {
        // This also ends the recursion: resolved arguments add nothing, and a resolved type gives
        // an empty list.
        if (type.isResolved()) {
            return;
        }
        // Plain unresolved names, and generic uses without a base, are reported by their apex
        // name.
        if (!(type instanceof GenericTypeInfo) || ((GenericTypeInfo) type).getUnreifiedType() == null) {
            errors.add(getLabel("invalid.unresolved.type", type.getApexName()));
            return;
        }
        TypeInfo base = ((GenericTypeInfo) type).getUnreifiedType();
        List<TypeInfo> arguments = type.getTypeArguments();
        int depth = GenericTypeInfo.depth(type);
        // Depth is checked first, so a type nested too deeply reports only that, whatever else is
        // wrong.
        if (depth > GenericTypeInfo.MAX_SIZE) {
            errors.add(getLabel("parameterized.type.too.deep", type, depth));
        } else if (!base.isResolved()) {
            collect(base, errors);
        } else if (arguments.isEmpty()) {
            errors.add(getLabel("no.type.arguments.for.parameterized.type", base));
        } else if (base.getTypeArguments().isEmpty()) {
            errors.add(getLabel("type.arguments.for.non.parameterized.type", base));
        } else if (base.getTypeArguments().size() != arguments.size()) {
            // For example, a base with one parameter used with two arguments reports the base, 1
            // and 2.
            errors.add(getLabel("invalid.parameterized.type.count", base, base.getTypeArguments().size(),
                arguments.size()));
        } else {
            // Arguments are checked only when the count fits, each in order.
            arguments.forEach(argument -> collect(argument, errors));
        }
    }
}
