/*
 * Common view of every variable symbol the access checks work on: name, location, type, modifiers
 * and declaring type, plus a hook that hands the variable to a visitor.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Something a name can read or write: a local, a field or a property.
 */
public interface Variable {
    String getName();

    Loc getLoc();

    TypeInfo getType();

    ModifierGroup getModifiers();

    TypeInfo getDefiningType();

    /** Runs the visitor's check of one access to the variable; true when the access is allowed. */
    default boolean accept(VariableVisitor visitor, VariableVisitor.Context context) {
        return visitor.visit(this, context);
    }
}
