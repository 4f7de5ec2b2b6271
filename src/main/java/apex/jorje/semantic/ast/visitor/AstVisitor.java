package apex.jorje.semantic.ast.visitor;

/**
 * Visits the semantic tree. Each node kind has a visit, which says whether to go into the node's
 * children, and a visitEnd; by default visits answer defaultVisit() and visitEnds do nothing.
 */
public class AstVisitor<T> {

    protected boolean defaultVisit() {
        return true;
    }
}
