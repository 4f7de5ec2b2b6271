/*
 * Builds the tree of an anonymous block, which is always top-level, so it has no parent and no
 * type parameters. Its members are added only after the superclass constructor has made the type.
 * Traversal visits the node, then its members only when the visitor asks for them, and always ends
 * with visitEnd.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;

import java.util.Optional;

/**
 * Anonymous code: statements with fields, properties, methods and inner types, all of the type
 * named {@code anon}.
 */
public class AnonymousClass extends Compilation {

    AnonymousClass(SourceFile source, CompilationUnit.AnonymousBlockUnit unit, Errors errors) {
        // The null parent makes the type's enclosing type null, and together with the block unit
        // it sets the generated kind to ANONYMOUS.
        super(null, unit.loc, source, unit, Optional.empty(), errors);
        addMembers(source, unit.members, errors);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(getMembers(), visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
