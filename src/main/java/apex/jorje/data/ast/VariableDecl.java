/*
 * Holds one declarator's location, name and optional initializer; several of these share one type
 * and modifier list through VariableDecls.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.Optional;

/**
 * One declarator, {@code name} or {@code name = value}.
 */
public final class VariableDecl extends Data {
    public final Loc loc;
    public final Identifier name;
    public final Optional<Expr> value;

    private VariableDecl(Loc loc, Identifier name, Optional<Expr> value) {
        this.loc = loc;
        this.name = name;
        this.value = value;
    }

    public static VariableDecl _VariableDecl(Loc loc, Identifier name, Optional<Expr> value) {
        return new VariableDecl(loc, name, value);
    }
}
