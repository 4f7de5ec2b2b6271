/*
 * Types a Package.Version reference. The defining type must have a non-empty namespace, and a
 * numbered version must be accepted by the access evaluator for that namespace. On success the
 * type is the internal Package.Version type, looked up from the defining type; on failure it stays
 * unset after one error.
 */
package apex.jorje.semantic.ast.expression;

import apex.jorje.data.ast.Expr;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.StructuredVersion;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import java.util.Optional;

/**
 * {@code Package.Version.major.minor} or {@code Package.Version.Request}: a Package.Version of the
 * code's namespace; a numbered version must be one the org knows for it.
 */
public class PackageVersionExpression extends Expression {

    /**
     * Empty for the Request form; otherwise it holds the major and minor numbers as one dotted
     * string.
     */
    private final Optional<String> version;

    PackageVersionExpression(AstNode parent, Expr.PackageVersionExpr d) {
        super(parent, d.loc);
        version = d.version;
    }

    @Override
    public void validate(SymbolResolver symbols, ValidationScope scope) {
        Namespace namespace = getDefiningType().getNamespace();
        // A null namespace and an empty one are treated alike, and both stop validation before the
        // version is looked at.
        if (namespace == null || namespace.isEmpty()) {
            scope.error(getLoc(), "package.version.requires.namespace");
            return;
        }
        if (version.isPresent()) {
            // Splits on a literal dot, so '2.5' gives parts 2 and 5, which are passed as major and
            // minor.
            String[] parts = version.get().split("\\.");
            if (!symbols.getAccessEvaluator().isValidPackageVersion(namespace,
                    new StructuredVersion(Integer.parseInt(parts[0]), Integer.parseInt(parts[1])))) {
                scope.error(getLoc(), "package.version.invalid", version.get());
                return;
            }
        }
        setType(symbols.lookupTypeInfo(getDefiningType(), InternalTypeInfos.PACKAGE_VERSION));
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        // There are no child nodes, so the result of visit makes no difference.
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
