package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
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
        CodeUnitDetails details = getDefiningType().getCodeUnitDetails();
        if (details == null || !details.getSource().isTrusted()) {
            scope.error(getLoc(), "illegal.java.expression");
            return;
        }
        if (names.size() < 2) {
            scope.error(getLoc(), "invalid.java.expression");
            return;
        }
        String className = names.subList(0, names.size() - 1).stream().map(name -> name.value)
            .collect(Collectors.joining("."));
        Class<?> javaClass = JavaTypeInfoUtil.get().lookupClass(className);
        if (javaClass == null) {
            scope.error(getLoc(), "invalid.java.expression.class.not.found", className);
            return;
        }
        String fieldName = names.get(names.size() - 1).value;
        Field field = Arrays.stream(javaClass.getFields())
            .filter(f -> Modifier.isStatic(f.getModifiers()) && f.getName().equalsIgnoreCase(fieldName))
            .findFirst().orElse(null);
        if (field == null) {
            scope.error(getLoc(), "invalid.java.expression.field.not.found", fieldName, className);
            return;
        }
        setType(JavaTypeInfoUtil.get().fromJavaType(field.getGenericType(), JavaTypeInfoUtil.TypeUsage.AS_RETURN));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
