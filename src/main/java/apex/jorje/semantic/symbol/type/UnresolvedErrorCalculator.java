package apex.jorje.semantic.symbol.type;

import static apex.jorje.services.I18nSupport.getLabel;

import java.util.ArrayList;
import java.util.List;

/**
 * Says why a type did not resolve: too deep a nesting, an unknown name, or a generic use with
 * missing, unexpected or too few or many arguments; else the reasons of its unresolved parts, in order.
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
        int depth = GenericTypeInfo.depth(type);
        if (depth > GenericTypeInfo.MAX_SIZE) {
            errors.add(getLabel("parameterized.type.too.deep", type, depth));
        } else if (!(type instanceof GenericTypeInfo) || ((GenericTypeInfo) type).getUnreifiedType() == null) {
            errors.add(getLabel("invalid.unresolved.type", type.getApexName()));
        } else {
            TypeInfo base = ((GenericTypeInfo) type).getUnreifiedType();
            int expected = base.getTypeArguments().size();
            int actual = type.getTypeArguments().size();
            if (!base.isResolved()) {
                collect(base, errors);
            } else if (actual == 0 && expected > 0) {
                errors.add(getLabel("no.type.arguments.for.parameterized.type", base));
            } else if (expected == 0 && actual > 0) {
                errors.add(getLabel("type.arguments.for.non.parameterized.type", base));
            } else if (expected != actual) {
                errors.add(getLabel("invalid.parameterized.type.count", base, expected, actual));
            } else {
                type.getTypeArguments().stream().filter(argument -> !argument.isResolved())
                    .forEach(argument -> collect(argument, errors));
            }
        }
    }
}
