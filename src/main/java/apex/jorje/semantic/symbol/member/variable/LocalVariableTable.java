/*
 * Declares a scope stack for locals: a block pushes a scope, declarations go into the innermost
 * one, lookups find the innermost match, and the block's end pops it. A flag lets locals be used
 * before their declaration is reached.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.data.Loc;
import apex.jorje.semantic.common.Result;

/**
 * The locals in scope, as a stack of block scopes.
 */
public interface LocalVariableTable {
    /**
     * Makes the scope the innermost; pop removes it again.
     */
    void push(LocalVariableScope scope);

    void pop();

    LocalVariableScope peek();

    int numberOfScopes();

    /** Adds the local to the innermost scope; an error when that scope has one of the same name. */
    Result<Void> add(LocalInfo local);

    /** The innermost local of that name, in any case, in scope at the location; null when none. */
    LocalInfo lookup(String name, Loc loc);

    /** Whether a local may be used before its declaration is reached. */
    boolean allowLazyDeclaration();

    /**
     * Sets the lazy-declaration flag; clearAllowLazyDeclaration resets it.
     */
    void setAllowLazyDeclaration(boolean allow);

    void clearAllowLazyDeclaration();
}
