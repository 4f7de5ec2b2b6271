/*
 * The write direction of the shared access checks. A dynamic field needs a store emitter; after
 * the common checks, checkField applies the write-only rules in order and reports the first
 * failure at the node. The property rule and the final-field rule both decide by the method
 * enclosing the node, taken from the validation scope, and a null method counts as outside any
 * method.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.ExpressionTypes;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.services.Version;

/**
 * Checks writing a variable from a node, reporting at the node. An SObject field named through
 * its type is no value to write; from V156 a property of default access without a setter may be
 * written only in its own accessors; a final field may be written outside methods (initializers)
 * and in the constructors and own property accessors of its type.
 */
public class VariableValidateStoreVisitor extends VariableValidateVisitor {

    /**
     * Code at this version or later gets the get-only property rule; code of an older version
     * skips it.
     */
    private static final Version GET_ONLY_STORE_REJECTED = Version.V156;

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
        // isProperty guarantees the cast. Applies only to a property with null setter modifiers
        // and no access modifier; example: at V156 such a property written from another method of
        // its class is reported as not visible, while the same write inside its own accessor
        // passes.
        if (isProperty(field) && ((StandardFieldInfo) field).getSetterModifiers() == null
                && Visibility.getHighestVisibilityModifier(field.getModifiers()) == null
                && !ExpressionTypes.getVersion(node).isLessThan(GET_ONLY_STORE_REJECTED)
                && !isOwnAccessor(field, scope.getMethod())) {
            return notVisible(field);
        }
        // STATIC here means the field was named through its type, such as Account.Name, rather
        // than through a record.
        if (field instanceof SObjectFieldInfo && context.previous == IdentifierContext.STATIC) {
            return error("invalid.field.type.store", field.getName(), field.getDefiningType());
        }
        // Order matters: a final get-only property written at V156 outside its accessors reports
        // visibility, not the final-field error.
        if (field.getModifiers().has(ModifierTypeInfos.FINAL) && !isFinalAssignable(field, scope.getMethod())) {
            return error("invalid.final.field.assignment", field.getName());
        }
        return true;
    }

    private static boolean isFinalAssignable(Variable field, Method method) {
        // True outside any method, in an accessor of the field's own property, or in a constructor
        // of the type that declares the field; && binds tighter than ||, so the type match applies
        // only to the constructor case.
        return method == null || isOwnAccessor(field, method) || method.getMethodInfo().isConstructor()
            && TypeInfoEquivalence.isEquivalent(method.getMethodInfo().getDefiningType(), field.getDefiningType());
    }

    /** Whether the method is an accessor of the property of the field. */
    private static boolean isOwnAccessor(Variable field, Method method) {
        MethodInfo info = method == null ? null : method.getMethodInfo();
        // Names compare case-insensitively, and the defining type must match too, so a same-named
        // property of another class is not its own accessor.
        return info != null && info.isPropertyAccessor() && info.getName().equalsIgnoreCase(field.getName())
            && TypeInfoEquivalence.isEquivalent(info.getDefiningType(), field.getDefiningType());
    }
}
