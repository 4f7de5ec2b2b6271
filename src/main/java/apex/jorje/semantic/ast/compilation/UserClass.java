/*
 * Builds the tree of a class and adds a default constructor when it declares none. After the usual
 * member resolution, a class whose superclass chain reaches Exception gets any of the four
 * standard exception constructors it lacks. Declaring one of those itself is an error unless the
 * source is trusted. Traversal visits the class, then its members only when the visitor asks for
 * them.
 */
package apex.jorje.semantic.ast.compilation;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.ClassDecl;
import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.MethodFactory;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.Signature;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.List;

/**
 * A class. One that declares no constructor gets the default one. An exception has the
 * constructors of Exception, which untrusted code may not declare itself.
 */
public class UserClass extends Compilation {

    /**
     * The four constructor parameter lists: (), (String), (Exception) and (String, Exception).
     */
    private static final List<List<TypeInfo>> EXCEPTION_CONSTRUCTORS = List.of(List.of(),
        List.of(TypeInfos.STRING), List.of(TypeInfos.EXCEPTION), List.of(TypeInfos.STRING, TypeInfos.EXCEPTION));

    /**
     * Taken from the parsed members, so the generated default constructor does not count.
     */
    private final boolean declaresConstructor;

    UserClass(AstNode parent, SourceFile source, ClassDecl decl, Errors errors) {
        super(parent, decl.name.loc, source, CompilationUnit._ClassDeclUnit(decl), decl.typeArguments, errors);
        addMembers(source, decl.members, errors);
        // Set after addMembers, but it reads the parsed declarations, not the member nodes.
        declaresConstructor = decl.members.stream().anyMatch(BlockMember.ConstructorMember.class::isInstance);
        if (!declaresConstructor) {
            // Added last, after all declared members.
            getMembers().add(MethodFactory.createDefaultConstructor(this, getGenerated()));
        }
    }

    @Override
    public void resolveMembers(SymbolResolver symbols, Errors errors) {
        // Runs first, so the declared and default constructors are already in the method table
        // when the exception constructors are looked up.
        super.resolveMembers(symbols, errors);
        if (isException(getDefiningType())) {
            addExceptionConstructors(errors);
        }
    }

    private static boolean isException(TypeInfo type) {
        // Starts with the type itself, so Exception counts as an exception too.
        for (; type != null; type = type.parents().superType()) {
            if (TypeInfoEquivalence.isEquivalent(type, TypeInfos.EXCEPTION)) {
                return true;
            }
        }
        return false;
    }

    private void addExceptionConstructors(Errors errors) {
        TypeInfo type = getDefiningType();
        for (List<TypeInfo> parameters : EXCEPTION_CONSTRUCTORS) {
            Signature signature = SignatureFactory.create(MethodFactory.CONSTRUCTOR_NAME, TypeInfos.VOID, parameters);
            MethodInfo declared = type.methods().get(signature);
            // A missing constructor is added as public, with the class's generated kind.
            if (declared == null) {
                type.methods().addNoDuplicatesAllowed(StandardMethodInfo.builder().setDefiningType(type)
                    .setName(MethodFactory.CONSTRUCTOR_NAME).setConstructor()
                    .setNamedParameterTypes(parameters.toArray(TypeInfo[]::new))
                    .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.PUBLIC).build())
                    .setGenerated(getGenerated()).build());
            } else if (declaresConstructor && !type.getCodeUnitDetails().getSource().isTrusted()) {
                errors.markInvalid(declared.getLoc(), getLabel("invalid.exception.constructor.already.defined",
                    signature.getApexValue()));
            }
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
