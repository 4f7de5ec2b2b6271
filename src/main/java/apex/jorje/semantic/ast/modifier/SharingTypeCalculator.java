/*
 * Walks a type's super type chain to find the first sharing keyword, through one shared stateless
 * instance.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * The sharing a type runs with: its own sharing modifier, else that of the nearest super type
 * below the base object that has one.
 */
public final class SharingTypeCalculator {

    private static final SharingTypeCalculator INSTANCE = new SharingTypeCalculator();

    private SharingTypeCalculator() {
    }

    public static SharingTypeCalculator get() {
        return INSTANCE;
    }

    public SharingType resolve(TypeInfo type) {
        // Precondition: parents must be resolved, here and on every super type the recursion
        // reaches.
        if (!type.parents().isResolved()) {
            throw new AssertionError("parents of " + type + " must be resolved");
        }
        ModifierGroup modifiers = type.getModifiers();
        // A keyword on the type itself wins, and with sharing is checked before without sharing.
        if (modifiers.has(ModifierTypeInfos.WITH_SHARING)) {
            return SharingType.WITH;
        }
        if (modifiers.has(ModifierTypeInfos.WITHOUT_SHARING)) {
            return SharingType.WITHOUT;
        }
        // Example: A extends B, B declares without sharing and A declares nothing, so resolve(A)
        // recurses to B and answers WITHOUT. A chain that reaches null or the base object answers
        // INHERIT; the base object is matched by identity or by bytecode name ignoring case.
        TypeInfo superType = type.parents().superType();
        return superType == null || superType == InternalTypeInfos.APEX_OBJECT
            || InternalTypeInfos.APEX_OBJECT.getBytecodeName().equalsIgnoreCase(superType.getBytecodeName())
            ? SharingType.INHERIT : resolve(superType);
    }
}
