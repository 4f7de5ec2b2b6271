/*
 * Builds the tree of an interface with its type parameters and members; traversal visits the node,
 * then its members only when the visitor asks for them.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.InterfaceDecl;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;

/**
 * An interface.
 */
public class UserInterface extends Compilation {

    UserInterface(AstNode parent, SourceFile source, InterfaceDecl decl, Errors errors) {
        // Type parameters make the interface a generic definition, just as for classes.
        super(parent, decl.name.loc, source, CompilationUnit._InterfaceDeclUnit(decl), decl.typeArguments, errors);
        addMembers(source, decl.members, errors);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(getMembers(), visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
