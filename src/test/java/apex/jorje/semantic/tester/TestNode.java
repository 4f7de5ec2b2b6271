/*
 * create returns an anonymous AstNode that overrides only getLoc and getDefiningType; every call
 * makes a new node that holds the type it was given.
 */
package apex.jorje.semantic.tester;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A node that only knows its defining type, to stand as the parent of members in tests.
 */
public final class TestNode {

    private TestNode() {
    }

    public static AstNode create(TypeInfo definingType) {
        return new AstNode() {
            @Override
            public Loc getLoc() {
                // The node has no source position, so it reports a synthetic location.
                return Loc._SyntheticLoc();
            }

            @Override
            public TypeInfo getDefiningType() {
                return definingType;
            }
        };
    }
}
