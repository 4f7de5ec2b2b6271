/*
 * Records a type's super type and interfaces once, and from them builds the full set of interfaces
 * it implements, ordered and without duplicates. A table starts unresolved, with no super type and
 * empty sets. resolve fills every field and then marks the table resolved, and a second call
 * fails. resolve reads the parent tables of the super type and of each declared interface, so
 * those tables must be resolved first and types are resolved from the top of the hierarchy down.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A parent table filled in once. All interfaces are the super type's, then for each declared
 * interface its own interfaces and itself; each object appears once.
 */
public class StandardParentTable implements ParentTable {

    private boolean resolved;
    private TypeInfo superType;
    private Set<TypeInfo> immediateInterfaces = Collections.emptySet();
    private Set<TypeInfo> allInterfaces = Collections.emptySet();
    private boolean checkSuperVisibility;

    static ParentTable empty() {
        StandardParentTable table = new StandardParentTable();
        // Resolving with no super type and no interfaces leaves both interface sets empty, so this
        // table reports itself resolved from the start.
        table.resolve(null, Collections.emptySet(), false);
        return table;
    }

    @Override
    public boolean isResolved() {
        return resolved;
    }

    @Override
    public TypeInfo superType() {
        return superType;
    }

    @Override
    public Set<TypeInfo> allInterfaces() {
        return allInterfaces;
    }

    @Override
    public Set<TypeInfo> immediateInterfaces() {
        return immediateInterfaces;
    }

    @Override
    public boolean checkSuperVisibility() {
        return checkSuperVisibility;
    }

    @Override
    public void resolve(TypeInfo superType, Set<TypeInfo> interfaces, boolean checkSuperVisibility) {
        if (resolved) {
            throw new AssertionError("parents are already resolved");
        }
        // A LinkedHashSet keeps only the first insertion of each type, in that order. With a super
        // type whose set is {I1} and declared interfaces I2 (whose set is {I1}) and I3, the result
        // is I1, I2, I3.
        Set<TypeInfo> all = new LinkedHashSet<>();
        if (superType != null) {
            assertResolved(superType);
            all.addAll(superType.parents().allInterfaces());
        }
        for (TypeInfo type : interfaces) {
            assertResolved(type);
            all.addAll(type.parents().allInterfaces());
            all.add(type);
        }
        this.superType = superType;
        this.immediateInterfaces = Collections.unmodifiableSet(new LinkedHashSet<>(interfaces));
        this.allInterfaces = Collections.unmodifiableSet(all);
        this.checkSuperVisibility = checkSuperVisibility;
        // Set last, so if an assertion above fails the table stays unresolved and unchanged.
        resolved = true;
    }

    private static void assertResolved(TypeInfo type) {
        if (!type.parents().isResolved()) {
            throw new AssertionError("the parents of " + type + " must be resolved first");
        }
    }
}
