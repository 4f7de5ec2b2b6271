/*
 * Holds a field's builder until resolve builds its FieldInfo with the symbol resolver, so
 * getFieldInfo returns null before resolve has run. Traversal visits only the node, since it has
 * no children.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;

/**
 * A field of a type. Resolving builds its FieldInfo from the builder.
 */
public class Field extends AstNode {

    private final StandardFieldInfo.Builder builder;
    /**
     * Null until resolve runs; each resolve replaces it with a new build.
     */
    private FieldInfo fieldInfo;

    public Field(AstNode parent, StandardFieldInfo.Builder builder) {
        // With no location given, the field takes its parent's location.
        this(parent, parent.getLoc(), builder);
    }

    public Field(AstNode parent, Loc loc, StandardFieldInfo.Builder builder) {
        super(parent, loc);
        this.builder = builder;
    }

    public FieldInfo getFieldInfo() {
        return fieldInfo;
    }

    public void resolve(SymbolResolver symbols) {
        // The built info depends on the resolver passed in, so resolve must run before
        // getFieldInfo is read.
        fieldInfo = builder.build(symbols);
    }

    @Override
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
        visitor.visit(this, scope);
        visitor.visitEnd(this, scope);
    }
}
