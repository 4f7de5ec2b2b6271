/*
 * Two modifier groups for tests: one with nothing in it and one with only the public modifier.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * Modifier groups for tests.
 */
public final class TestModifierGroups {

    /** No modifiers, no annotations, no location. */
    public static final ModifierGroup EMPTY = ModifierGroup.builder().build();
    /**
     * Holds the public modifier alone, with no annotations.
     */
    public static final ModifierGroup PUBLIC = ModifierGroup.builder().addModifiers(ModifierTypeInfos.PUBLIC).build();

    private TestModifierGroups() {
    }
}
