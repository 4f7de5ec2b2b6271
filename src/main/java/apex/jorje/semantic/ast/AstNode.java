/*
 * Gives every semantic node a parent link and location, set once at construction and never
 * changed. getDefiningType recurses up the parent chain until a node that overrides it answers, so
 * every root must override it. validateAll and traverseAll let subclasses apply validate or
 * traverse to each child in list order.
 */
package apex.jorje.semantic.ast;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;

/**
 * A node of the semantic tree. Each node knows its parent, so it reaches its enclosing method, loop
 * or type by walking up; the unit nodes answer the defining type. A node validates itself and its
 * children, and shows itself and its children to a visitor between visit and visitEnd.
 */
public abstract class AstNode {

    private final AstNode parent;
    private final Loc loc;

    /** A node outside any tree, which answers getLoc and getDefiningType itself. */
    protected AstNode() {
        // Parent and loc are null here, so the inherited getDefiningType would dereference a null
        // parent unless overridden.
        this(null, null);
    }

    protected AstNode(AstNode parent, Loc loc) {
        this.parent = parent;
        this.loc = loc;
    }

    public AstNode getParent() {
        return parent;
    }

    public Loc getLoc() {
        return loc;
    }

    /** The type whose code the node belongs to. */
    public TypeInfo getDefiningType() {
        // Recurses one level per call; a node n levels below the overriding ancestor makes n
        // calls.
        return parent.getDefiningType();
    }

    /** Checks the node and its children, reporting errors to the scope. */
    public void validate(SymbolResolver symbols, ValidationScope scope) {
    }

    /** Calls the visitor's visit for the node, then, if it answers true, traverses the children, then visitEnd. */
    public <T> void traverse(AstVisitor<T> visitor, T scope) {
    }

    protected static void validateAll(List<? extends AstNode> nodes, SymbolResolver symbols, ValidationScope scope) {
        nodes.forEach(node -> node.validate(symbols, scope));
    }

    protected static <T> void traverseAll(List<? extends AstNode> nodes, AstVisitor<T> visitor, T scope) {
        nodes.forEach(node -> node.traverse(visitor, scope));
    }
}
