/*
 * Builds Method nodes, setting up a StandardMethodInfoBuilder with the defining type, name,
 * modifiers and Generated value. A method keeps its written name. A constructor keeps the written
 * name on the node for the name checks but gives the builder <init>, the name signature lookups
 * use. The default constructor uses the nameless form, so it skips the declaration checks.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.BlockMember;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.statement.Statement;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import java.util.List;

/**
 * Makes method nodes: from a builder and a body, or from a method or constructor declared in source.
 * Constructors are named {@code <init>}.
 */
public final class MethodFactory {

    /**
     * Same string as ThisMethodCallExpression.CONSTRUCTOR_NAME, under which bind looks
     * constructors up; the two must agree.
     */
    public static final String CONSTRUCTOR_NAME = "<init>";

    private MethodFactory() {
    }

    /**
     * Builds the nameless form: the builder supplies everything and no declaration checks run.
     */
    public static Method create(AstNode parent, StandardMethodInfoBuilder builder, Statement body) {
        return new Method(parent, builder, body);
    }

    public static Method create(AstNode parent, BlockMember.MethodMember member, Generated generated) {
        // The return type reference is passed on, so resolve looks it up.
        return new Method(parent, member.name, member.name.loc,
            builder(parent, member.name, member.modifiers, generated), member.returnType, member.parameters,
            member.body);
    }

    public static Method create(AstNode parent, BlockMember.ConstructorMember member, Generated generated) {
        // The builder's name is <init>, placed at the written name's location.
        Identifier name = Identifier._Identifier(member.name.loc, CONSTRUCTOR_NAME);
        return new Method(parent, member.name, member.name.loc,
            builder(parent, name, member.modifiers, generated).setConstructor(),
            null, member.parameters, member.body);
    }

    /** The public no-argument constructor, with an empty body, of a class that declares none; at the class. */
    public static Method createDefaultConstructor(AstNode parent, Generated generated) {
        // Public with an empty Statement.NOOP body, located at the parent, for example the class.
        return new Method(parent, StandardMethodInfo.builder().setDefiningType(parent.getDefiningType())
            .setName(Identifier._Identifier(parent.getLoc(), CONSTRUCTOR_NAME)).setConstructor().setGenerated(generated)
            .setModifiers(ModifierGroup.builder().addModifiers(ModifierTypeInfos.PUBLIC).build()), Statement.NOOP);
    }

    private static StandardMethodInfoBuilder builder(AstNode parent, Identifier name, List<Modifier> modifiers,
            Generated generated) {
        // The modifier group is located at the name.
        return StandardMethodInfo.builder().setDefiningType(parent.getDefiningType()).setName(name)
            .setModifiers(ModifierGroup.builder().addAstModifiers(modifiers).setLoc(name.loc).build())
            .setGenerated(generated);
    }
}
