/*
 * The read direction of the shared access checks: a dynamic field passes only if it has a load
 * emitter, a missing one is reported under invalid.field.type.load, and reads add nothing beyond
 * the common checks.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * Checks reading a variable from a node, reporting at the node.
 */
public class VariableValidateLoadVisitor extends VariableValidateVisitor {

    private VariableValidateLoadVisitor(SymbolResolver symbols, ValidationScope scope, AstNode node) {
        super(symbols, scope, node);
    }

    public static VariableValidateLoadVisitor create(SymbolResolver symbols, ValidationScope scope, AstNode node) {
        return new VariableValidateLoadVisitor(symbols, scope, node);
    }

    @Override
    DynamicFieldInfo.VariableEmitter emitter(DynamicFieldInfo field) {
        return field.getLoadEmitter();
    }

    @Override
    String emitterErrorKey() {
        return "invalid.field.type.load";
    }

    @Override
    boolean checkField(Variable field, Context context) {
        // Every rule a read needs has already passed in VariableValidateVisitor.visit by the time
        // this runs.
        return true;
    }
}
