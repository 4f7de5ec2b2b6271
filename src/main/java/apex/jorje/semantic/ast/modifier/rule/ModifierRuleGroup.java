/*
 * Holds, per modifier or annotation, the allowed elements and an ordered list of rules. Both only
 * grow, since allow and add append and return the group for chaining.
 */
package apex.jorje.semantic.ast.modifier.rule;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The rules of one modifier or annotation: the elements it may be written on, then checks run in
 * order on a declaration that carries it, the first error winning. Each modifier and annotation
 * owns one; ModifierRules fills them.
 */
public class ModifierRuleGroup {

    /** A check of a declaration; answers the error message, or null when the rule holds. */
    @FunctionalInterface
    interface Rule {
        String check(ModifierContext context);
    }

    private final Set<Element> elements = EnumSet.noneOf(Element.class);
    private final List<Rule> rules = new ArrayList<>();

    ModifierRuleGroup allow(Element... allowed) {
        // Repeated calls add to the set; the EnumSet ignores elements already present.
        elements.addAll(List.of(allowed));
        return this;
    }

    ModifierRuleGroup add(Rule... added) {
        rules.addAll(List.of(added));
        return this;
    }

    boolean isAllowed(Element element) {
        return elements.contains(element);
    }

    /** The first error of the rules on the declaration; null when all hold. */
    String check(ModifierContext context) {
        // Rules run in the order added and stop at the first error, so a group with no rules
        // always answers null.
        for (Rule rule : rules) {
            String error = rule.check(context);
            if (error != null) {
                return error;
            }
        }
        return null;
    }
}
