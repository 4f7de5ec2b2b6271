/*
 * Groups declarators under one modifier list and type; the same object serves fields, locals
 * through VariableDeclStmt, and for-loop inits through ForStmt.decls.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * {@code modifiers Type a = 1, b;}: a field or local declaration. Its loc runs from the first token to
 * the end of the last declarator.
 */
public final class VariableDecls extends Data {
    public final Loc loc;
    public final List<Modifier> modifiers;
    public final TypeRef type;
    /**
     * One VariableDecl per comma-separated declarator, e.g. a = 1, b gives two, the second with an
     * empty value.
     */
    public final List<VariableDecl> decls;

    private VariableDecls(Loc loc, List<Modifier> modifiers, TypeRef type, List<VariableDecl> decls) {
        this.loc = loc;
        this.modifiers = modifiers;
        this.type = type;
        this.decls = decls;
    }

    public static VariableDecls _VariableDecls(Loc loc, List<Modifier> modifiers, TypeRef type,
            List<VariableDecl> decls) {
        return new VariableDecls(loc, modifiers, type, decls);
    }
}
