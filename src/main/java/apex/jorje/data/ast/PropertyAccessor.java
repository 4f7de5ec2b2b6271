/*
 * Stores one accessor's location, modifiers and optional body; the constructor is private, so it
 * is built only through _PropertyAccessor.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * {@code modifiers get;} or {@code modifiers set { .. }}; the body is absent for {@code ;}.
 */
public final class PropertyAccessor extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    /**
     * Holds a BlockStmt, so the accessor's statements are reached through its statements list.
     */
    public final Optional<Stmt.BlockStmt> body;

    private PropertyAccessor(Loc loc, List<Modifier> modifiers, Optional<Stmt.BlockStmt> body) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.body = body;
    }

    public static PropertyAccessor _PropertyAccessor(Loc loc, List<Modifier> modifiers, Optional<Stmt.BlockStmt> body) {
        return new PropertyAccessor(loc, modifiers, body);
    }
}
