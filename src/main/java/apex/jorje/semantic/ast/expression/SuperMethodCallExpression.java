/*
 * Checks explicit super(args) calls and the implicit super() of constructors. validate requires
 * the preamble position, then a real super type, and skips binding for exception super types.
 * Otherwise the constructor is found by ThisMethodCallExpression.bind, shared with this(args).
 * Method.validate calls validateImplicitCall for every constructor, before the body is validated.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.ast.statement.StatementTypes;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * {@code super(args)}: a call of a constructor of the declared super type, only as the first statement
 * of a constructor. The constructors of exceptions are implicit and not bound here.
 */
public class SuperMethodCallExpression extends Expression {

    private final List<Expression> arguments;

    SuperMethodCallExpression(AstNode parent, Expr.SuperCallExpr d) {
        super(parent, d.loc);
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        // Arguments are validated first, even for a misplaced call, so their errors are reported
        // and bind can read their types.
        validateAll(arguments, symbols, scope);
        TypeInfo superType = getDefiningType().parents().superType();
        if (!ThisMethodCallExpression.isPreamble(this)) {
            scope.error(getLoc(), "invalid.super.call");
        } else if (superType == null || TypeInfoEquivalence.isEquivalent(superType, InternalTypeInfos.APEX_OBJECT)) {
            scope.error(getLoc(), "no.super.type", getDefiningType());
        } else if (!StatementTypes.isException(superType)) {
            ThisMethodCallExpression.bind(this, superType, arguments, symbols, scope);
        }
    }

    /**
     * A constructor whose body does not start with {@code this(..)} or {@code super(..)} calls the
     * no-argument constructor of a super type declared in source, which must have one.
     */
    public static void validateImplicitCall(AstNode constructor, Statement body, ValidationScope scope) {
        TypeInfo superType = constructor.getDefiningType().parents().superType();
        // && binds tighter than ||, so this returns when the body starts with this(..) or
        // super(..). It also returns when there is no super type, the super type has no code unit
        // details, or the super type is an exception.
        if (body != null && body.startsWithConstructorCall() || superType == null
                || superType.getCodeUnitDetails() == null || StatementTypes.isException(superType)) {
            return;
        }
        // Named <init> and returning void with no parameters, the same shape bind uses for
        // constructors.
        Signature noArguments = SignatureFactory.create(ThisMethodCallExpression.CONSTRUCTOR_NAME, TypeInfos.VOID);
        // The lookup uses the constructor's version in instance mode. Only an absent result is
        // reported here; an error result passes silently.
        if (superType.methods().getApproximate(ExpressionTypes.getVersion(constructor), noArguments,
                MethodLookupMode.INSTANCE).absent()) {
            scope.error(constructor.getLoc(), "invalid.default.constructor", superType);
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(arguments, visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
