/*
 * Types a constructor call. It resolves the type, validates the arguments, and checks that the
 * type may be constructed before binding anything. SObject and Visualforce component types must
 * have no arguments; other types have a constructor looked up by the argument types and passed
 * through the method check. isConstructable is also called by the named-value creation node, so
 * its rules govern both forms.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.TypeRef;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.VfComponentTypeInfo;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code new Foo(args)}: binds a visible constructor of a class that can be constructed. SObjects
 * and Visualforce components take no positional arguments.
 */
public class NewObjectExpression extends Expression {

    private final TypeRef typeRef;
    private final List<Expression> arguments;

    NewObjectExpression(AstNode parent, Expr.NewObjectExpr d) {
        super(parent, d.loc);
        typeRef = d.type;
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        TypeInfo type = symbols.lookupTypeInfo(referencingType, typeRef);
        boolean usable = scope.checkType(typeRef.getLoc(), referencingType, type);
        // Arguments are validated even when the type is unusable, so errors inside them are
        // reported either way.
        validateAll(arguments, symbols, scope);
        List<TypeInfo> argumentTypes = arguments.stream().map(Expression::getType).collect(Collectors.toList());
        // An argument without a type ends the check with no error here, since no constructor
        // signature can be formed. isConstructable is tested last, so it reports only for usable
        // types with fully typed arguments.
        if (!usable || argumentTypes.contains(null) || !isConstructable(scope, this, type)) {
            return;
        }
        if (type instanceof SObjectTypeInfo || type instanceof VfComponentTypeInfo) {
            if (!arguments.isEmpty()) {
                scope.error(getLoc(), "invalid.normal.constructor", type);
                return;
            }
        } else {
            // The lookup uses a signature made of the constructor name, a void return type and the
            // argument types in order. If new Foo(x, y) has arguments typed Integer and String, it
            // searches Foo for a constructor taking those two types.
            Result<MethodInfo> constructor = symbols.lookupMethodInfo(referencingType, type,
                SignatureFactory.create(ThisMethodCallExpression.CONSTRUCTOR_NAME, TypeInfos.VOID, argumentTypes),
                MethodLookupMode.INSTANCE);
            if (constructor.hasError()) {
                // The lookup's own error is recorded through markInvalid rather than scope.error,
                // so the message is the resolver's.
                scope.getErrors().markInvalid(getLoc(), constructor.getError());
                return;
            }
            // A constructor that is found but fails the method check leaves the node untyped, with
            // no further error added here.
            if (!scope.checkMethod(getLoc(), referencingType, constructor.get())) {
                return;
            }
        }
        setType(type);
    }

    /**
     * Reports a type that no expression may construct: an SObject that is not editable, an
     * abstract class or interface, a type without constructors.
     */
    static boolean isConstructable(ValidationScope scope, AstNode node, TypeInfo type) {
        // The conditions are tried in order. SObjects depend only on editability, and Visualforce
        // components always pass. Abstract or interface types are refused before the constructor
        // scan, so an abstract class that has constructors gets invalid.new.abstract, not
        // type.not.constructable.
        String error = type instanceof SObjectTypeInfo
            ? ((SObjectTypeInfo) type).getMetadata().isEditable() ? null : "sobject.not.constructable"
            : type instanceof VfComponentTypeInfo ? null
            : type.getModifiers().has(ModifierTypeInfos.ABSTRACT) || type.getUnitType() == UnitType.INTERFACE
                ? "invalid.new.abstract"
            : type.methods().all().stream().noneMatch(MethodInfo::isConstructor) ? "type.not.constructable" : null;
        if (error != null) {
            // The type is the message argument, and the error is reported at the creating node's
            // location.
            scope.error(node.getLoc(), error, type);
        }
        return error == null;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
