/*
 * Validates a read of a static Java field written as a dotted name, and holds the class lookup and
 * class naming that JavaMethodExpression shares. lookupClass checks, in order, that
 * ExpressionTypes.isTrusted holds, that at least a class and a member are named, and that the
 * class exists; each failure is reported once and yields null. The field is then matched by name
 * among the class's public fields, and its generic Java type, converted, becomes the expression's
 * type.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * {@code java:a.b.C.FIELD}: a public static field of a Java class, in trusted code only.
 */
public class JavaVariableExpression extends Expression {

    private final List<Identifier> names;

    JavaVariableExpression(AstNode parent, Expr.JavaVariableExpr d) {
        super(parent, d.loc);
        names = d.names;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        Class<?> javaClass = lookupClass(this, names, scope);
        if (javaClass == null) {
            return;
        }
        String fieldName = names.get(names.size() - 1).value;
        // getFields returns only public fields, inherited ones included. The name matches without
        // regard to case, and the first static match in the array's order is taken.
        Field field = Arrays.stream(javaClass.getFields())
            .filter(f -> Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(fieldName))
            .findFirst().orElse(null);
        if (field == null) {
            scope.error(getLoc(), "invalid.java.expression.field.not.found", fieldName, className(names));
            return;
        }
        // The generic type is passed rather than the raw class, and it is converted with the
        // AS_RETURN usage.
        setType(JavaTypeInfoUtil.get().fromJavaType(field.getGenericType(), JavaTypeInfoUtil.TypeUsage.AS_RETURN));
    }

    /**
     * The Java class all names but the last name; null, reported, when the code is not trusted,
     * there are fewer than two names or there is no such class.
     */
    static Class<?> lookupClass(Expression node, List<Identifier> names, ValidationScope scope) {
        if (!ExpressionTypes.isTrusted(node)) {
            scope.error(node.getLoc(), "illegal.java.expression");
            return null;
        }
        // A single name such as java:C gives no class and member pair, so it is reported here
        // before any lookup.
        if (names.size() < 2) {
            scope.error(node.getLoc(), "invalid.java.expression");
            return null;
        }
        Class<?> javaClass = JavaTypeInfoUtil.get().lookupClass(className(names));
        if (javaClass == null) {
            scope.error(node.getLoc(), "invalid.java.expression.class.not.found", className(names));
        }
        return javaClass;
    }

    /** The class name as written: all names but the last. */
    static String className(List<Identifier> names) {
        // For names a, b, C, FIELD this gives a.b.C; names must not be empty, as size() - 1 is the
        // end index.
        return names.subList(0, names.size() - 1).stream().map(name -> name.value).collect(Collectors.joining("."));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // There are no children, because the names are not expressions.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
