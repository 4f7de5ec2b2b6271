/*
 * Holds one modifier's source name, bytecode name and JVM access flag, together with a rule group
 * of its own. Instances are created only in this package, as in ModifierTypeInfos.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.rule.ModifierRuleGroup;

/**
 * A modifier keyword, or a marker the compiler records like one, with its Java access flag.
 */
public class ModifierTypeInfo implements ModifierOrAnnotationTypeInfo {

    private final String apexName;
    private final String bytecodeName;
    private final int javaModifier;
    /**
     * Each modifier starts with its own empty rule group, and getRuleGroup returns this same
     * instance rather than a copy.
     */
    private final ModifierRuleGroup ruleGroup = new ModifierRuleGroup();

    /**
     * Package-private, so only code in this package can create modifiers.
     */
    ModifierTypeInfo(String apexName, String bytecodeName, int javaModifier) {
        this.apexName = apexName;
        this.bytecodeName = bytecodeName;
        this.javaModifier = javaModifier;
    }

    @Override
    public String getApexName() {
        return apexName;
    }

    @Override
    public String getBytecodeName() {
        return bytecodeName;
    }

    /** The flag it adds to the Java access flags, 0 for none. */
    public int getJavaModifier() {
        return javaModifier;
    }

    @Override
    public ModifierRuleGroup getRuleGroup() {
        return ruleGroup;
    }

    @Override
    public String toString() {
        return apexName;
    }
}
