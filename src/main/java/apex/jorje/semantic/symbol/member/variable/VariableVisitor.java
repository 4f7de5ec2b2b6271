/*
 * Contract for checking a single access to a variable, plus the Context that tells the check how
 * the name was reached.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.expression.IdentifierContext;

/**
 * Checks one access to a variable. Reading and writing each have a visitor
 * (VariableValidateLoadVisitor, VariableValidateStoreVisitor) that reports what is wrong.
 */
public interface VariableVisitor {

    /** True when the access is allowed; otherwise the visitor has reported why. */
    boolean visit(Variable variable, Context context);

    /** How the variable was reached: by its plain name, through a type name or through an object. */
    class Context {
        /**
         * Defaults to NONE, a bare name; the checks treat STATIC (through a type) and OBJECT
         * (through a value) differently from it.
         */
        public IdentifierContext previous = IdentifierContext.NONE;

        public Context() {
        }

        public Context(IdentifierContext previous) {
            this.previous = previous;
        }
    }
}
