// INTERIM: replaced by the resolver issue
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.symbol.member.variable.Variable;

import java.util.List;

/**
 * Variable lookups.
 */
public interface VariableResolver {

    /** The variables a static reference reaches, in order; empty when none. */
    class StaticResult {
        public final List<Variable> variables;

        public StaticResult(List<Variable> variables) {
            this.variables = variables;
        }
    }
}
