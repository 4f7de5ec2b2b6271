/*
 * Lets modifiers and annotation types be handled alike: each one gives its source name, its
 * bytecode name and its ModifierRuleGroup.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.rule.ModifierRuleGroup;

/**
 * A modifier keyword or an annotation type. toString() is its source name.
 */
public interface ModifierOrAnnotationTypeInfo {
    String getApexName();

    /** The name it is recorded under in emitted code. */
    String getBytecodeName();

    ModifierRuleGroup getRuleGroup();
}
