package apex.jorje.semantic.ast.visitor;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.UnresolvedErrorCalculator;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;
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
    private final Deque<Method> methods = new ArrayDeque<>();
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

    /**
     * Reports what is wrong with a type written at the location in the type being validated: not
     * resolved, or (it or a type argument) not visible; true when it can be used.
     */
    public boolean checkType(Loc loc, TypeInfo type) {
        if (!type.isResolved()) {
            UnresolvedErrorCalculator.getErrors(type).forEach(error -> errors.markInvalid(loc, error));
            return false;
        }
        TypeInfo invisible = types.isEmpty() ? null : findInvisible(types.peek(), type);
        if (invisible != null) {
            error(loc, "type.not.visible", invisible);
        }
        return invisible == null;
    }

    /**
     * The type argument, or else the type, that code of the referencing type cannot see; null when
     * all are visible. Visualforce components are not for triggers and anonymous code.
     */
    private TypeInfo findInvisible(TypeInfo referencingType, TypeInfo type) {
        for (TypeInfo argument : type.getTypeArguments()) {
            TypeInfo invisible = findInvisible(referencingType, argument);
            if (invisible != null) {
                return invisible;
            }
        }
        TypeInfo outermost = referencingType;
        while (outermost.getEnclosingType() != null) {
            outermost = outermost.getEnclosingType();
        }
        boolean component = type instanceof VfComponentTypeInfo
            && (outermost.getUnitType() == UnitType.TRIGGER || outermost.getUnitType() == UnitType.ANONYMOUS);
        return !component && Visibility.isTypeVisible(symbols.getAccessEvaluator(), referencingType, type, false)
            ? null : type;
    }

    /** Adds a local to the innermost scope of locals, reporting a duplicate. */
    public void addLocal(LocalInfo local) {
        Result<Void> added = symbols.variables().add(local);
        if (added.hasError()) {
            errors.markInvalid(local.getLoc(), added.getError());
        }
    }

    /** Reports an error with a message label at the location. */
    public void error(Loc loc, String key, Object... args) {
        errors.markInvalid(loc, getLabel(key, args));
    }
}
