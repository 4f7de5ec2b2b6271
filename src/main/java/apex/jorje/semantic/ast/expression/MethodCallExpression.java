/*
 * Validates a method call in stages: decide what the target names, validate the target and
 * arguments, bind a method, then apply the rules of the bound method. A dotted-name target is
 * tried as a type name first. Only when it is not a type name does the target validate as an
 * expression, and its type becomes the receiver; for this the receiver is the defining type, and
 * for super it is that type's super type. An addError call on a field value takes its own path and
 * never binds. A call that passes every check records the bound method and takes its return type,
 * and any failure leaves both null.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.member.variable.SObjectFieldInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectMetadata.CustomSettingType;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.services.Version;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * {@code name(args)} or {@code target.name(args)}. A dotted name before the method is a variable
 * chain when its first name is a variable, else a type name for a static call, else a static field
 * chain. An unqualified call binds in the type, else statically in an enclosing type (any method
 * of enclosing anonymous code). The bound method must suit the context, be visible, and meet the
 * rules of its kind of built-in method.
 */
public class MethodCallExpression extends Expression {

    /** List and map methods that need SObject elements or values. */
    private static final Set<String> SOBJECT_COLLECTION_METHODS = Set.of("deepclone", "getsobjecttype");
    /** SObject methods that only custom settings have. */
    private static final Set<String> CUSTOM_SETTING_METHODS = Set.of("getall", "getinstance");
    /** Up to this version an abstract method may be called through super. */
    private static final Version ABSTRACT_CALL_ALLOWED = Version.V172;

    /**
     * The target as an expression node; null for an unqualified call.
     */
    private final Expression target;
    /**
     * Set only when the target is a dotted name, so that typeName can try it as a type.
     */
    private final List<Identifier> targetNames;
    /**
     * Set only when the target is a field access, whose node is then a VariableExpression.
     */
    private final Identifier targetField;
    private final Identifier name;
    private final List<Expression> arguments;
    /**
     * Set at the end of validate, only together with the type.
     */
    private MethodInfo method;

    MethodCallExpression(AstNode parent, Expr.MethodCallExpr d) {
        super(parent, d.loc);
        target = d.target.map(e -> Expression.create(this, e)).orElse(null);
        targetNames = d.target.filter(e -> e instanceof Expr.NameExpr).map(e -> ((Expr.NameExpr) e).names).orElse(null);
        targetField = d.target.filter(e -> e instanceof Expr.FieldExpr).map(e -> ((Expr.FieldExpr) e).name).orElse(null);
        name = d.name;
        arguments = Expression.create(this, d.arguments);
    }

    /** The method bound once validated; null when none. */
    public MethodInfo getMethod() {
        return method;
    }

    public List<Expression> getArguments() {
        return arguments;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        // typeName is tried only for a dotted-name target. When it names a type, the target node
        // is never validated, so no variable error is reported for it.
        TypeInfo typeName = targetNames == null ? null : typeName(symbols, referencingType);
        TypeInfo receiver = typeName;
        if (target != null && typeName == null) {
            target.validate(symbols, scope);
            // For super the receiver is the defining type's super type, and for this it is the
            // defining type itself, not the target's type. If superType() gives null, the call
            // stops below without binding.
            receiver = target instanceof SuperExpression ? referencingType.parents().superType()
                : target instanceof ThisExpression ? referencingType : target.getType();
        }
        validateAll(arguments, symbols, scope);
        List<TypeInfo> argumentTypes = arguments.stream().map(Expression::getType).collect(Collectors.toList());
        // A null argument type or an unresolved receiver was already reported, so validation stops
        // without more errors.
        if (argumentTypes.contains(null) || receiver != null && !receiver.isResolved()) {
            return;
        }
        // addError(msg) is taken as an error on a field when it is called on a name or field that
        // is not a type name and whose value is no SObject, for example acc.Name.addError('x'). An
        // SObject receiver binds its own addError the usual way.
        if ("addError".equalsIgnoreCase(name.value) && typeName == null && argumentTypes.size() == 1
                && (targetField != null || targetNames != null)
                && (receiver == null || receiver.getBasicType() != BasicType.SOBJECT)) {
            checkFieldAddError(symbols, scope, referencingType);
            return;
        }
        // The target failed to validate and was already reported.
        if (target != null && receiver == null) {
            return;
        }
        Signature call = SignatureFactory.create(name.value, TypeInfos.VOID, argumentTypes);
        MethodInfo method = target == null ? bindUnqualified(symbols, scope, referencingType, call)
            : bind(symbols, scope, referencingType, receiver, call, typeName != null);
        if (method == null || !scope.checkMethod(getLoc(), referencingType, method)) {
            return;
        }
        // Checked after visibility: calling an abstract method through super is an error only in
        // code of a version after ABSTRACT_CALL_ALLOWED.
        if (target instanceof SuperExpression && method.getModifiers().has(ModifierTypeInfos.ABSTRACT)
                && ExpressionTypes.getVersion(this).isGreaterThan(ABSTRACT_CALL_ALLOWED)) {
            scope.error(getLoc(), "invalid.abstract.method.call", method.getSignature());
            return;
        }
        if (checkBuiltIn(symbols, scope, referencingType, receiver, method)) {
            this.method = method;
            setType(method.getReturnType());
        }
    }

    /** The type a dotted target names when its first name is no variable and it names no label or page; else null. */
    private TypeInfo typeName(SymbolResolver symbols, TypeInfo referencingType) {
        // A variable of the first name wins over a type of the same name, so with a local x,
        // x.y.m() is a call on the value x.y.
        if (symbols.lookupVariableInfo(referencingType, IdentifierContext.NONE, referencingType, targetNames.get(0)) != null) {
            return null;
        }
        TypeInfo type = symbols.lookupTypeInfoIdentifiers(referencingType, targetNames);
        // A failed type lookup is not reported here; null lets the target validate as an
        // expression, which reports it.
        return type.isResolved() && !ReferenceExpression.isLabelOrPage(type) ? type : null;
    }

    /** Binds in the receiver: a static method through a type name, an instance one through a value. */
    private MethodInfo bind(SymbolResolver symbols, ValidationScope scope, TypeInfo referencingType, TypeInfo receiver,
            Signature call, boolean throughType) {
        Result<MethodInfo> method = symbols.lookupMethodInfo(referencingType, receiver, call, null);
        // The lookup's error text is recorded as it stands, at this call's location.
        if (method.hasError()) {
            scope.getErrors().markInvalid(getLoc(), method.getError());
            return null;
        }
        // How the method is reached must match whether it is static: a type name needs a static
        // method, and a value (this and super included) needs an instance method. A mismatch
        // reports whichever rule was broken.
        if (isStatic(method.get()) != throughType) {
            scope.error(getLoc(), throughType ? "invalid.non.static.method.context" : "invalid.static.method.context",
                method.get().getSignature());
            return null;
        }
        return method.get();
    }

    /** Binds in the referencing type, else in the enclosing types; the referencing type's error when none binds. */
    private MethodInfo bindUnqualified(SymbolResolver symbols, ValidationScope scope, TypeInfo referencingType,
            Signature call) {
        // The referencing type is searched first, with itself as the receiver.
        Result<MethodInfo> own = symbols.lookupMethodInfo(referencingType, referencingType, call, null);
        if (own.isPresent()) {
            // An instance method found in the referencing type cannot be called from a static
            // context, nor inside the arguments of this(..) or super(..).
            if (!isStatic(own.get()) && symbols.staticContext().isStatic()) {
                scope.error(getLoc(), "invalid.non.static.method.context", own.get().getSignature());
                return null;
            }
            if (!isStatic(own.get()) && isInConstructorCall(this)) {
                scope.error(getLoc(), "illegal.instance.method.reference.in.constructor", own.get().getSignature());
                return null;
            }
            return own.get();
        }
        // This runs only when the referencing type has no such method. Enclosing types are tried
        // from the nearest outward: anonymous ones for any method, the others for static methods
        // only. The first match wins, without the static-context checks above.
        for (TypeInfo outer = referencingType.getEnclosingType(); outer != null; outer = outer.getEnclosingType()) {
            Result<MethodInfo> method = symbols.lookupMethodInfo(referencingType, outer, call,
                outer.getUnitType() == UnitType.ANONYMOUS ? null : MethodLookupMode.STATIC);
            if (method.isPresent()) {
                return method.get();
            }
        }
        // When nothing binds, the error reported is the one from the referencing type's lookup,
        // not from the enclosing types.
        scope.getErrors().markInvalid(getLoc(), own.getError());
        return null;
    }

    /**
     * addError(msg) on a value that is no SObject: the value must be a field of an SObject, read
     * from a single record and backed by a column.
     */
    private void checkFieldAddError(SymbolResolver symbols, ValidationScope scope, TypeInfo referencingType) {
        TypeInfo owner;
        Variable field;
        if (targetNames != null) {
            List<Variable> chain = symbols.lookupVariableInfo(referencingType, IdentifierContext.NONE, referencingType,
                targetNames);
            // A target that failed validation was already reported.
            if (target.getType() == null) {
                return;
            }
            // The chain counts only if every name resolved to a variable and there are at least
            // two: the last is the field, and the one before gives its owner. For acc.Name, owner
            // is acc's type and field is Name. A single name such as x gives no field and reports
            // not.sobject.field.
            boolean whole = chain.size() == targetNames.size() && chain.size() > 1;
            owner = whole ? chain.get(chain.size() - 2).getType() : null;
            field = whole ? chain.get(chain.size() - 1) : null;
        } else {
            owner = ((VariableExpression) target).getTarget().getType();
            if (owner == null) {
                return;
            }
            // For a list of records the field is looked up in the element type, but owner stays
            // the list. So records.Name.addError(msg) finds the field and then fails the SObject
            // test with not.sobject.scalar.field.
            TypeInfo record = owner.getBasicType() == BasicType.LIST ? owner.getTypeArguments().get(0) : owner;
            field = symbols.lookupVariableInfo(referencingType, IdentifierContext.OBJECT, record, targetField);
        }
        if (!(field instanceof SObjectFieldInfo)) {
            scope.error(getLoc(), "method.invalid.add.error.not.sobject.field");
        } else if (owner.getBasicType() != BasicType.SOBJECT || !((SObjectFieldInfo) field).hasColumnInfo()) {
            scope.error(getLoc(), "method.invalid.add.error.not.sobject.scalar.field");
        } else {
            setType(TypeInfos.VOID);
        }
    }

    /**
     * deepClone and getSObjectType need a list or map of SObjects; the custom setting methods
     * need a custom setting (getAll a list one) that the referencing type may use.
     */
    private boolean checkBuiltIn(SymbolResolver symbols, ValidationScope scope, TypeInfo referencingType,
            TypeInfo receiver, MethodInfo method) {
        // Lowercasing with Locale.ROOT makes the set lookups case-insensitive in the same way in
        // every locale.
        String methodName = method.getName().toLowerCase(Locale.ROOT);
        BasicType kind = method.getDefiningType().getBasicType();
        List<TypeInfo> elements = receiver == null ? List.of() : receiver.getTypeArguments();
        // The last type argument is the list element or the map value. For Map<Id, Account> it is
        // Account, so deepClone passes, while a List<String> receiver reports
        // method.invalid.sobject.list.
        if ((kind == BasicType.LIST || kind == BasicType.MAP) && SOBJECT_COLLECTION_METHODS.contains(methodName)
                && elements.get(elements.size() - 1).getBasicType() != BasicType.SOBJECT) {
            scope.error(getLoc(), kind == BasicType.LIST ? "method.invalid.sobject.list" : "method.invalid.sobject.map",
                receiver);
            return false;
        }
        if (method.getDefiningType() instanceof SObjectTypeInfo && CUSTOM_SETTING_METHODS.contains(methodName)) {
            SObjectTypeInfo setting = (SObjectTypeInfo) method.getDefiningType();
            CustomSettingType settingType = setting.getMetadata().getCustomSettingType();
            // The checks run in order and the first failure is reported: not a custom setting at
            // all, then getAll on a setting that is not a list type, then a setting the access
            // evaluator says is not visible to the referencing type's name.
            String error = settingType == null || settingType == CustomSettingType.NONE ? "invalid.custom.settings"
                : methodName.equals("getall") && settingType != CustomSettingType.LIST ? "method.only.list.custom.settings"
                : symbols.getAccessEvaluator().isSetupEntityVisibleToType(setting, referencingType.getApexName()) ? null
                : "custom.settings.namespace.not.visible";
            if (error != null) {
                scope.error(getLoc(), error, setting.getApexNameSansNamespace());
                return false;
            }
        }
        return true;
    }

    private static boolean isStatic(MethodInfo method) {
        return method.getModifiers().has(ModifierTypeInfos.STATIC);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // The target is visited before the arguments; visitEnd runs even when visit declines the
        // children.
        if (visitor.visit(this, scope)) {
            if (target != null) {
                target.traverse(visitor, scope);
            }
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
