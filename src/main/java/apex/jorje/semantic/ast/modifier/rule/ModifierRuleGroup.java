package apex.jorje.semantic.ast.modifier.rule;

/**
 * The rules that decide where a modifier or annotation may appear. Each modifier and annotation
 * owns one; the rules themselves come with the validation of modifiers.
 */
public class ModifierRuleGroup {
}
