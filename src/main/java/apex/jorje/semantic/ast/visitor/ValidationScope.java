/*
 * Holds the shared state of the validation pass: the symbol resolver, the error sink, and two
 * stacks, one for the methods and one for the types being validated. Callers push a method or type
 * on entry and pop it on exit in matching order; getMethod and the two-argument type checks read
 * the top of these stacks. Type checks first report why a type did not resolve, through
 * UnresolvedErrorCalculator, and then report visibility. Method checks add access and API-version
 * rules, and addLocal registers locals with the resolver's variable scopes. Every error goes to
 * errors at the location the caller gives.
 */
package apex.jorje.semantic.ast.visitor;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.semantic.symbol.visibility.Visibility;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * What validation carries through a unit: where errors go and the methods being validated,
 * innermost on top. Code outside any method (field initializers, initializer blocks, the top-level
 * code of anonymous blocks and triggers) has no method.
 */
public class ValidationScope {

    private final SymbolResolver symbols;
    private final Errors errors;
    /**
     * ArrayDeque push and peek both work on the head, so peek returns the innermost entry. peek
     * returns null when the deque is empty, and pop throws.
     */
    private final Deque<Method> methods = new ArrayDeque<>();
    /**
     * The top of this stack is the referencing type used by checkType(loc, type) and
     * checkDeclaredType. When the stack is empty, peek is null and visibility is not checked at
     * all.
     */
    private final Deque<TypeInfo> types = new ArrayDeque<>();

    public ValidationScope(SymbolResolver symbols, Errors errors) {
        this.symbols = symbols;
        this.errors = errors;
    }

    public Errors getErrors() {
        return errors;
    }

    public void push(Method method) {
        methods.push(method);
    }

    public void pop() {
        // Throws if nothing was pushed, so every pop must pair with an earlier push.
        methods.pop();
    }

    /** The method being validated; null outside methods. */
    public Method getMethod() {
        return methods.peek();
    }

    /** The type whose members are being validated, innermost on top. */
    public void pushType(TypeInfo type) {
        types.push(type);
    }

    public void popType() {
        types.pop();
    }

    /** Checks a type written in the type being validated; see the three-argument form. */
    public boolean checkType(Loc loc, TypeInfo type) {
        return checkType(loc, types.peek(), type);
    }

    /**
     * Reports what is wrong with a type written in the referencing type: why it did not resolve,
     * then each part of it that the referencing type may not see. True when it can be used.
     */
    public boolean checkType(Loc loc, TypeInfo referencingType, TypeInfo type) {
        return checkType(loc, referencingType, type, false);
    }

    /** Checks the type of a declared variable, field, parameter, property or return value. */
    public boolean checkDeclaredType(Loc loc, TypeInfo type) {
        return checkType(loc, types.peek(), type, true);
    }

    private boolean checkType(Loc loc, TypeInfo referencingType, TypeInfo type, boolean declared) {
        boolean resolved = type.isResolved();
        if (!resolved) {
            // Every reason the type failed to resolve is reported separately, all at the same
            // location.
            UnresolvedErrorCalculator.getErrors(type).forEach(error -> errors.markInvalid(loc, error));
        }
        // checkVisible is evaluated before resolved, so visibility errors on the resolvable parts
        // of a generic are still reported. The result is true only when there is no referencing
        // type or everything is visible, and the type also resolved.
        return (referencingType == null || checkVisible(loc, referencingType, type, declared)) && resolved;
    }

    /** Visualforce components may not be declared in triggers and anonymous code. */
    private boolean checkVisible(Loc loc, TypeInfo referencingType, TypeInfo type, boolean declared) {
        // A generic instance such as List<Foo> is checked part by part: its root unreified type,
        // then each type argument. &= is used instead of && so that every invisible part gets its
        // own error.
        if (type instanceof GenericTypeInfo && ((GenericTypeInfo) type).getUnreifiedType() != null) {
            boolean visible = checkVisible(loc, referencingType, ((GenericTypeInfo) type).getRootUnreifiedType(),
                declared);
            for (TypeInfo argument : type.getTypeArguments()) {
                visible &= checkVisible(loc, referencingType, argument, declared);
            }
            return visible;
        }
        // The unit kind is taken from the outermost enclosing type, so code in a type nested
        // inside a trigger or anonymous unit is judged by that unit's kind.
        TypeInfo outermost = TypeInfoUtil.outermost(referencingType);
        boolean component = declared && type instanceof VfComponentTypeInfo
            && (outermost.getUnitType() == UnitType.TRIGGER || outermost.getUnitType() == UnitType.ANONYMOUS);
        // Unresolved types pass here because their errors were already reported. A declared
        // Visualforce component in a trigger or anonymous unit always fails, whatever the access
        // rules say. Any other type fails only when isTypeVisible says no.
        if (!type.isResolved() || !component
                && Visibility.isTypeVisible(symbols.getAccessEvaluator(), referencingType, type, false)) {
            return true;
        }
        error(loc, "type.not.visible", type);
        return false;
    }

    /**
     * Reports a bound method the referencing type may not call, whose return or parameter type it
     * may not see, or whose API version window its version lies outside; true when the call may stand.
     */
    public boolean checkMethod(Loc loc, TypeInfo referencingType, MethodInfo method) {
        // The checks run in order and return at the first failure, so each call reports at most
        // one visibility error, and the version check is reached only when everything is visible.
        String signature = method.getSignature().toString();
        if (!Visibility.isMethodVisible(symbols.getAccessEvaluator(), referencingType, method)) {
            error(loc, "method.not.visible", signature);
            return false;
        }
        if (!Visibility.isTypeVisible(symbols.getAccessEvaluator(), referencingType, method.getReturnType(), true)) {
            error(loc, "method.return.type.not.visible", method.getReturnType(), signature);
            return false;
        }
        for (TypeInfo parameter : method.getParameterTypes()) {
            if (!Visibility.isTypeVisible(symbols.getAccessEvaluator(), referencingType, parameter, true)) {
                error(loc, "method.parameter.type.not.visible", parameter, signature);
                return false;
            }
        }
        String versionError = Visibility.getApiVersionError(referencingType, method.getDefiningType(),
            method.getModifiers(), "Method", method.getName());
        // The version error is already a finished message, so it goes straight to markInvalid
        // instead of through a label lookup.
        if (versionError != null) {
            errors.markInvalid(loc, versionError);
        }
        return versionError == null;
    }

    /** Adds a local to the innermost scope of locals, reporting a duplicate. */
    public void addLocal(LocalInfo local) {
        // The resolver's variable scopes decide what counts as a duplicate. The error they return
        // is reported at the local's own location, and the result is not passed back to the
        // caller.
        Result<Void> added = symbols.variables().add(local);
        if (added.hasError()) {
            errors.markInvalid(local.getLoc(), added.getError());
        }
    }

    /** Reports an error with a message label at the location. */
    public void error(Loc loc, String key, Object... args) {
        // key is turned into a message by getLabel, with args filled in, before it is recorded.
        errors.markInvalid(loc, getLabel(key, args));
    }
}
