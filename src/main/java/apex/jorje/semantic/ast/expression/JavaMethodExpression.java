/*
 * Validates a call of a static Java method written as a dotted name. The class is found through
 * JavaVariableExpression.lookupClass, which also reports the cases where no class may be used or
 * none is found. Only then are the arguments validated, and their types form a signature that is
 * looked up in the Java type of that class. A found method must be static, and its return type
 * becomes the type of the call.
 */
package apex.jorje.semantic.ast.expression;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;

import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code java:a.b.C.m(args)}: all parts, the last is the method. Only trusted code may call into
 * Java, and only a static method of a class the JVM knows.
 */
public class JavaMethodExpression extends Expression {

    private final List<Identifier> names;
    private final List<Expression> arguments;

    JavaMethodExpression(AstNode parent, Expr.JavaMethodCallExpr d) {
        super(parent, d.loc);
        // The names are kept as written; only the arguments become child nodes, so traversal
        // reaches only them.
        names = d.names;
        arguments = Expression.create(this, d.arguments);
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        TypeInfo referencingType = getDefiningType();
        Class<?> javaClass = JavaVariableExpression.lookupClass(this, names, scope);
        // The arguments are not validated on this path, so errors inside them are not reported
        // while the class is missing.
        if (javaClass == null) {
            return;
        }
        String className = JavaVariableExpression.className(names);
        validateAll(arguments, symbols, scope);
        List<TypeInfo> argumentTypes = arguments.stream().map(Expression::getType).collect(Collectors.toList());
        // An argument already reported has a null type, and no lookup is tried with it.
        if (argumentTypes.contains(null)) {
            return;
        }
        // For names a, b, C, m the method is m and the class is a.b.C.
        String name = names.get(names.size() - 1).value;
        Signature call = SignatureFactory.create(name, TypeInfos.VOID, argumentTypes);
        Result<MethodInfo> method = symbols.lookupMethodInfo(referencingType,
            JavaTypeInfoUtil.get().createJava(javaClass), call, null);
        // The lookup can find an instance method; it is reported rather than bound, and the call
        // keeps no type.
        if (method.isPresent() && !method.get().getModifiers().has(ModifierTypeInfos.STATIC)) {
            scope.error(getLoc(), "invalid.java.expression.method.not.static", name, className);
        } else if (method.isPresent()) {
            setType(method.get().getReturnType());
        } else if (method.getError().equals(getLabel("ambiguous.method.signature", call.getApexValue()))) {
            scope.getErrors().markInvalid(getLoc(), method.getError());
        } else {
            scope.error(getLoc(), "invalid.java.expression.method.not.found", call.getApexValue(), className);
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
