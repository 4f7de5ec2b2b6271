/*
 * Base of the load and store checks on one variable access, bound to one node, its validation
 * scope and the resolver. visit runs the common checks in order and hands over to checkField only
 * when all pass; subclasses supply the emitter getter, its error key and checkField. Every failure
 * is reported at the node's location and returns false, so callers only test the result.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.expression.Expression;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.visibility.Visibility;

/**
 * The checks of an access from a node, in order, stopping at the first that fails: the field can
 * be read (written) at all; its type and defining type are visible (values of hidden types pass,
 * only their names are hidden); the field is visible, and within its @VisibleApiVersion window; a
 * static field is reached statically and an instance field from an instance, and not in the
 * arguments of this(..) or super(..); then the checks of the direction.
 */
abstract class VariableValidateVisitor implements VariableVisitor {

    final SymbolResolver symbols;
    final ValidationScope scope;
    final AstNode node;

    VariableValidateVisitor(SymbolResolver symbols, ValidationScope scope, AstNode node) {
        this.symbols = symbols;
        this.scope = scope;
        this.node = node;
    }

    @Override
    public boolean visit(Variable variable, Context context) {
        // Dynamic fields are tested first: without an emitter for this direction no other check
        // runs.
        if (variable instanceof DynamicFieldInfo field && emitter(field) == null) {
            return error(emitterErrorKey(), variable.getName(), variable.getDefiningType());
        }
        TypeInfo referencingType = node.getDefiningType();
        // Both the variable's type and its declaring type must be visible from the type containing
        // the node; unresolved and hidden types skip the test.
        for (TypeInfo type : new TypeInfo[] {variable.getType(), variable.getDefiningType()}) {
            if (type.isResolved() && !type.getModifiers().has(ModifierTypeInfos.HIDDEN)
                    && !Visibility.isTypeVisible(symbols.getAccessEvaluator(), referencingType, type, false)) {
                return error("type.not.visible", type);
            }
        }
        // Locals get only the type checks above; member visibility, version windows and static
        // context apply to fields alone.
        if (variable instanceof LocalInfo) {
            return true;
        }
        boolean isStatic = variable.getModifiers().has(ModifierTypeInfos.STATIC);
        if (!Visibility.isMemberVisible(referencingType, variable, isStatic, Visibility.CheckType.NO_CHECK)) {
            return notVisible(variable);
        }
        String versionError = Visibility.getApiVersionError(referencingType, variable.getDefiningType(),
            variable.getModifiers(), isProperty(variable) ? "Property" : "Field", variable.getName());
        if (versionError != null) {
            // getApiVersionError already returns the full message, so it goes to markInvalid
            // directly rather than through error().
            scope.getErrors().markInvalid(node.getLoc(), versionError);
            return false;
        }
        IdentifierContext previous = context.previous;
        // An instance field reached through a type name, or by bare name while the resolver is in
        // a static context, e.g. from a static method.
        if (!isStatic && (previous == IdentifierContext.STATIC
                || previous == IdentifierContext.NONE && symbols.staticContext().isStatic())) {
            return error("invalid.non.static.variable.context", variable.getName(), variable.getDefiningType());
        }
        // A static field reached through an object expression, such as obj.count where count is
        // static.
        if (isStatic && previous == IdentifierContext.OBJECT) {
            return error("invalid.static.variable.context", variable.getName(), variable.getDefiningType());
        }
        // A bare instance name inside the arguments of this(..) or super(..) is rejected.
        if (!isStatic && previous == IdentifierContext.NONE && Expression.isInConstructorCall(node)) {
            return error("illegal.instance.variable.reference.in.constructor", variable.getName());
        }
        return checkField(variable, context);
    }

    /** The emitter of this direction; null when the field cannot be accessed so. */
    abstract DynamicFieldInfo.VariableEmitter emitter(DynamicFieldInfo field);

    abstract String emitterErrorKey();

    /** The checks of this direction on a field. */
    abstract boolean checkField(Variable field, Context context);

    static boolean isProperty(Variable variable) {
        // Picks the word Property or Field for the version message and gates the get-only rule of
        // stores.
        return variable instanceof StandardFieldInfo field && field.isProperty();
    }

    boolean notVisible(Variable variable) {
        // Qualifies the name with the declaring type's bytecode name.
        return error("variable.not.visible", variable.getDefiningType().getBytecodeName() + "." + variable.getName());
    }

    /** Reports the error at the node; false. */
    boolean error(String key, Object... args) {
        scope.error(node.getLoc(), key, args);
        return false;
    }
}
