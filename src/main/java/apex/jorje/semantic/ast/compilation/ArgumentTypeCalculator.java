/*
 * Turns an optional list of type parameter names into argument types, through one shared instance
 * with no state. Names are compared without case, so a repeated name adds no second type and
 * reports one error each time it repeats.
 */
package apex.jorje.semantic.ast.compilation;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.ast.GroupedList;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

/**
 * Makes the type parameters a declaration lists into types, in order; a name given twice is kept
 * once and reported at the node.
 */
public final class ArgumentTypeCalculator {

    private static final ArgumentTypeCalculator INSTANCE = new ArgumentTypeCalculator();

    private ArgumentTypeCalculator() {
    }

    public static ArgumentTypeCalculator get() {
        return INSTANCE;
    }

    public List<TypeInfo> toArgumentTypes(Errors errors, AstNode node, Optional<GroupedList> typeParameters) {
        List<TypeInfo> types = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // An absent list gives an empty result, which Compilation takes to mean a plain,
        // non-generic type.
        for (Identifier name : typeParameters.map(list -> list.values).orElse(List.of())) {
            // Lowercasing with the root locale makes T and t the same name whatever the default
            // locale is; for <K, V, k>, K and V are added, and k is already seen as "k", so it
            // gives one error and two types.
            if (seen.add(name.value.toLowerCase(Locale.ROOT))) {
                types.add(ArgumentTypeInfo.create(name.value));
            } else {
                // The error is placed at the declaring node, not at the repeated name.
                errors.markInvalid(node.getLoc(), getLabel("duplicate.type.name", name.value));
            }
        }
        return types;
    }
}
