/*
 * Holds one built-in annotation: its name, used as both apex and bytecode name, the case-correct
 * names of its parameters, the defaults added by chained withDefault calls, and its own rule
 * group.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.ast.modifier.rule.ModifierRuleGroup;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A built-in annotation, with the canonical names of its parameters and their default values.
 */
public class StandardAnnotationTypeInfo implements ModifierOrAnnotationTypeInfo {

    private final String apexName;
    private final List<String> parameters;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final ModifierRuleGroup ruleGroup = new ModifierRuleGroup();

    StandardAnnotationTypeInfo(String apexName, String... parameters) {
        this.apexName = apexName;
        // List.of gives an immutable list and throws on a null parameter name.
        this.parameters = List.of(parameters);
    }

    StandardAnnotationTypeInfo withDefault(String parameter, Object value) {
        // Mutates this instance and returns it so calls can chain; a second default for the same
        // parameter replaces the first.
        defaults.put(parameter, value);
        return this;
    }

    @Override
    public String getApexName() {
        return apexName;
    }

    @Override
    public String getBytecodeName() {
        return apexName;
    }

    /** The parameter name as declared, for a name written in any case; the name itself if unknown. */
    public String getParameterName(String name) {
        // Takes the first declared parameter that is equal ignoring case, so a declared fooBar
        // written as FOOBAR gives fooBar.
        return parameters.stream().filter(name::equalsIgnoreCase).findFirst().orElse(name);
    }

    /** Values of the parameters that are present even when not written. */
    public Map<String, Object> getDefaults() {
        // A read-only view, so later withDefault calls show through it; LinkedHashMap keeps the
        // order in which defaults were added.
        return Collections.unmodifiableMap(defaults);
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
