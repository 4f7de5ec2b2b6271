package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;

/**
 * A class. One that declares no constructor gets the default one.
 */
public class UserClass extends Compilation {

    UserClass(AstNode parent, SourceFile source, ClassDecl decl, Errors errors) {
        super(parent, decl.name.loc, source, CompilationUnit._ClassDeclUnit(decl), decl.typeArguments, errors);
        addMembers(source, decl.members, errors);
        if (decl.members.stream().noneMatch(BlockMember.ConstructorMember.class::isInstance)) {
            getMembers().add(MethodFactory.createDefaultConstructor(this, getGenerated()));
        }
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        if (visitor.visit(this, scope)) {
            traverseAll(getMembers(), visitor, scope);
        }
        visitor.visitEnd(this, scope);
    }
}
