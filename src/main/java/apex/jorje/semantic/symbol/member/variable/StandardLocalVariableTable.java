/*
 * Keeps the local variables of a body as a stack of block scopes. A block pushes a scope on entry
 * and pops it on exit, add puts a local in the innermost scope, and lookup searches from the
 * innermost scope outward, so an inner local hides an outer one of the same name. The
 * lazy-declaration flag is separate state kept beside the scopes; callers set and clear it.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Locals by block scope. {@code this} may only be the first local of the outermost scope.
 */
public class StandardLocalVariableTable implements LocalVariableTable {

    /**
     * ArrayDeque push and peek work on the head, so the first element is the innermost scope and
     * iteration runs innermost to outermost.
     */
    private final Deque<LocalVariableScope> scopes = new ArrayDeque<>();
    private boolean allowLazyDeclaration;

    @Override
    public void push(LocalVariableScope scope) {
        scopes.push(scope);
    }

    @Override
    public void pop() {
        // An unbalanced pop is a program error, not a source error, so it aborts rather than
        // reporting.
        if (scopes.isEmpty()) {
            throw new AssertionError("no scope to pop");
        }
        scopes.pop();
    }

    @Override
    public LocalVariableScope peek() {
        return scopes.peek();
    }

    @Override
    public int numberOfScopes() {
        return scopes.size();
    }

    @Override
    public Result<Void> add(LocalInfo local) {
        if (scopes.isEmpty()) {
            throw new AssertionError("no scope to add local " + local.getName() + " to");
        }
        // A single scope with no locals yet is the only state in which this may be added; anywhere
        // else aborts.
        if (LocalInfo.THIS.equals(local.getName()) && (scopes.size() != 1 || !scopes.peek().locals.isEmpty())) {
            throw new AssertionError("this must be the first local of the outermost scope");
        }
        // Duplicates are checked only in the innermost scope, so a local may shadow one of an
        // outer block; a null name skips the check.
        if (local.getName() != null && scopes.peek().locals.containsKey(local.getName())) {
            return Result.error(getLabel("duplicate.variable", local.getName()));
        }
        scopes.peek().locals.put(local.getName(), local);
        return VoidResult.of();
    }

    @Override
    public LocalInfo lookup(String name, Loc loc) {
        // A null name never matches, even if a local was stored under a null key.
        if (name == null) {
            return null;
        }
        for (LocalVariableScope scope : scopes) {
            LocalInfo local = scope.locals.get(name);
            if (local != null) {
                return local;
            }
        }
        return null;
    }

    @Override
    public boolean allowLazyDeclaration() {
        return allowLazyDeclaration;
    }

    @Override
    public void setAllowLazyDeclaration(boolean allow) {
        allowLazyDeclaration = allow;
    }

    @Override
    public void clearAllowLazyDeclaration() {
        allowLazyDeclaration = false;
    }
}
