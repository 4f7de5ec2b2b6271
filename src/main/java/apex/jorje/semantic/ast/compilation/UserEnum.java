/*
 * Builds the tree of an enum, which never has type parameters. Each value becomes a Field member
 * whose type and defining type are the enum itself, with public, static and final modifiers. Like
 * any other field, each value is resolved into the field table by resolveMembers. Only these
 * values are added as members here; traversal visits the enum, then its members only when the
 * visitor asks for them.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.EnumDecl;
import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.member.Field;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import java.util.Optional;

/**
 * An enum: each value is a public static final field of the enum's type.
 */
public class UserEnum extends Compilation {

    /**
     * Shared by every value of every enum.
     */
    private static final ModifierGroup VALUE_MODIFIERS = ModifierGroup.builder()
        .addModifiers(ModifierTypeInfos.PUBLIC, ModifierTypeInfos.STATIC, ModifierTypeInfos.FINAL).build();

    UserEnum(AstNode parent, SourceFile source, EnumDecl decl, Errors errors) {
        super(parent, decl.name.loc, source, CompilationUnit._EnumDeclUnit(decl), Optional.empty(), errors);
        // Values keep their declared order, and each field is placed at its value's location.
        for (Identifier value : decl.values) {
            getMembers().add(new Field(this, value.loc, StandardFieldInfo.builder().setName(value)
                .setType(getDefiningType()).setModifiers(VALUE_MODIFIERS).setDefiningType(getDefiningType())));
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
