/*
 * Holds the field whose initializer is being resolved so lookups can reject forward references.
 * Callers set it before resolving an initializer and clear it after; otherwise later lookups are
 * judged against a stale field.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.Loc;
import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;

/**
 * The field whose initializer is being resolved, if any: the initializer may not read that field
 * or one of its type declared after it.
 */
public class FieldContext {

    private FieldInfo declaration;

    public void setDeclaration(FieldInfo declaration) {
        this.declaration = declaration;
    }

    public void clearDeclaration() {
        declaration = null;
    }

    public boolean isIllegalForwardReference(FieldInfo field) {
        // Only fields of the same defining type, both with real source positions, are compared;
        // any other location never counts as forward.
        if (declaration == null || !TypeInfoEquivalence.isEquivalent(declaration.getDefiningType(), field.getDefiningType())
                || !(declaration.getLoc() instanceof Loc.RealLoc) || !(field.getLoc() instanceof Loc.RealLoc)) {
            return false;
        }
        Loc.RealLoc declared = (Loc.RealLoc) declaration.getLoc();
        Loc.RealLoc used = (Loc.RealLoc) field.getLoc();
        // Compares where the referenced field is declared with where the current one is: the same
        // spot (the field itself) or later is illegal, e.g. current at 5:10 and referenced at 5:10
        // or 6:1.
        return used.line > declared.line || used.line == declared.line && used.column >= declared.column;
    }
}
