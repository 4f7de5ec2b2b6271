/*
 * Checks this(args) and holds two helpers that SuperMethodCallExpression shares. isPreamble tests
 * where such a call stands, and bind finds and checks the constructor matching the argument types.
 * Arguments are validated before binding because bind reads their types. Neither call node is
 * given a type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Method;
import apex.jorje.semantic.ast.statement.BlockStatement;
import apex.jorje.semantic.ast.statement.ExpressionStatement;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodLookupMode;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * {@code this(args)}: a call of another constructor of the type, only as the first statement of a
 * constructor.
 */
public class ThisMethodCallExpression extends Expression {

    /**
     * Constructors are looked up under this name; MethodFactory names them with the same string.
     */
    static final String CONSTRUCTOR_NAME = "<init>";

    private final List<Expression> arguments;

    ThisMethodCallExpression(AstNode parent, Expr.ThisCallExpr d) {
        super(parent, d.loc);
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        validateAll(arguments, symbols, scope);
        if (!isPreamble(this)) {
            scope.error(getLoc(), "invalid.this.call");
        } else {
            bind(this, getDefiningType(), arguments, symbols, scope);
        }
    }

    /** Whether the call is the first statement of a constructor's body. */
    static boolean isPreamble(Expression call) {
        AstNode statement = call.getParent();
        // The call's parent must be an expression statement. That statement must be first in a
        // block, and that block must be the direct body of a constructor Method. For example, a
        // this(..) inside an if block fails at the block's parent.
        return statement instanceof ExpressionStatement && statement.getParent() instanceof BlockStatement block
            && block.first() == statement && block.getParent() instanceof Method method
            && method.getMethodInfo().isConstructor();
    }

    /** Binds a constructor of the type to the arguments, when their types are known. */
    static void bind(Expression call, TypeInfo type, List<Expression> arguments, SymbolResolver symbols,
            ValidationScope scope) {
        List<TypeInfo> types = arguments.stream().map(Expression::getType).collect(Collectors.toList());
        // An untyped argument skips binding, so no unknown-constructor error is added on top.
        if (types.stream().anyMatch(Objects::isNull)) {
            return;
        }
        // Example: this(1, 'a') looks up <init> returning void with Integer and String parameters.
        Signature signature = SignatureFactory.create(CONSTRUCTOR_NAME, TypeInfos.VOID, types);
        Result<MethodInfo> constructor = type.methods().getApproximate(ExpressionTypes.getVersion(call), signature,
            MethodLookupMode.INSTANCE);
        // Three outcomes: no match is reported with the parameter list, a lookup error is passed
        // on as is, and a match is checked further.
        if (constructor.absent()) {
            scope.error(call.getLoc(), "unknown.constructor", type, signature.getSignatureParameters());
        } else if (constructor.hasError()) {
            scope.getErrors().markInvalid(call.getLoc(), constructor.getError());
        } else {
            // The found constructor is checked from the calling type, through checkMethod.
            scope.checkMethod(call.getLoc(), call.getDefiningType(), constructor.get());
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
