package apex.jorje.semantic.ast;

import apex.jorje.data.Loc;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A node of the semantic tree.
 */
public abstract class AstNode {

    public abstract Loc getLoc();

    /** The type whose code the node belongs to. */
    public abstract TypeInfo getDefiningType();
}
