/*
 * Holds the super type and interfaces of a type. Both stay unknown until resolve is called, and
 * resolve may only run once the parents' own tables are resolved; EMPTY stands for a table with no
 * parents at all.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Set;

/**
 * The super type and interfaces of a type, known once resolved.
 */
public interface ParentTable {

    /** No super type and no interfaces. */
    ParentTable EMPTY = StandardParentTable.empty();

    boolean isResolved();

    /** Null for none. */
    TypeInfo superType();

    /** Every interface the type implements, inherited ones first. */
    Set<TypeInfo> allInterfaces();

    /** The interfaces the type itself declares. */
    Set<TypeInfo> immediateInterfaces();

    /** Whether the visibility of the super type is to be checked. */
    boolean checkSuperVisibility();

    /** Sets the parents; theirs must be resolved already. */
    void resolve(TypeInfo superType, Set<TypeInfo> interfaces, boolean checkSuperVisibility);
}
