package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;

import java.util.Optional;

/**
 * {@code Package.Version.1.0} (version as written) or {@code Package.Version.Request} (no version).
 */
public class PackageVersionExpression extends Expression {

    private final Optional<String> version;

    PackageVersionExpression(AstNode parent, Expr.PackageVersionExpr d) {
        super(parent, d.loc);
        version = d.version;
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
