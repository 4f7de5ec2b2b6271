package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

/**
 * Checks writing a variable from a node, reporting at the node. An SObject field named through
 * its type is no value to write; a final field may be written outside methods (initializers) and
 * in the constructors and own property accessors of its type.
 */
public class VariableValidateStoreVisitor extends VariableValidateVisitor {

    private VariableValidateStoreVisitor(SymbolResolver symbols, ValidationScope scope, AstNode node) {
        super(symbols, scope, node);
    }

    public static VariableValidateStoreVisitor create(SymbolResolver symbols, ValidationScope scope, AstNode node) {
        return new VariableValidateStoreVisitor(symbols, scope, node);
    }

    @Override
    DynamicFieldInfo.VariableEmitter emitter(DynamicFieldInfo field) {
        return field.getStoreEmitter();
    }

    @Override
    String emitterErrorKey() {
        return "invalid.field.type.store";
    }

    @Override
    boolean checkField(Variable field, Context context) {
        if (field instanceof SObjectFieldInfo && context.previous == IdentifierContext.STATIC) {
            return error("invalid.field.type.store", field.getName(), field.getDefiningType());
        }
        if (field.getModifiers().has(ModifierTypeInfos.FINAL) && !isFinalAssignable(field, scope.getMethod())) {
            return error("invalid.final.field.assignment", field.getName());
        }
        return true;
    }

    private static boolean isFinalAssignable(Variable field, Method method) {
        if (method == null) {
            return true;
        }
        MethodInfo info = method.getMethodInfo();
        return TypeInfoEquivalence.isEquivalent(info.getDefiningType(), field.getDefiningType())
            && (info.isConstructor() || info.isPropertyAccessor() && info.getName().equalsIgnoreCase(field.getName()));
    }
}
