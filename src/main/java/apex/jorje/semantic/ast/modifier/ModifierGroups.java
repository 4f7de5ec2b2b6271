/*
 * Builds, once at class load, fixed modifier groups for members and types the compiler makes
 * itself; each holds only keyword modifiers with synthetic locations and no annotations.
 */
package apex.jorje.semantic.ast.modifier;

import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.FINAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.HIDDEN;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;

import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

/**
 * Modifier groups the compiler uses for the members and types it makes itself.
 */
public final class ModifierGroups {

    /**
     * Shared by every user; a changed variant is derived through copy(), which leaves the shared
     * group as it is.
     */
    public static final ModifierGroup STATEMENT_EXECUTED = of(EXPLICIT_STATEMENT_EXECUTED);
    public static final ModifierGroup GLOBAL = of(ModifierTypeInfos.GLOBAL);
    public static final ModifierGroup GLOBAL_STATIC = of(ModifierTypeInfos.GLOBAL, STATIC);
    public static final ModifierGroup GLOBAL_FINAL = of(ModifierTypeInfos.GLOBAL, FINAL);
    public static final ModifierGroup GLOBAL_VIRTUAL = of(ModifierTypeInfos.GLOBAL, VIRTUAL);
    public static final ModifierGroup GLOBAL_HIDDEN = of(ModifierTypeInfos.GLOBAL, HIDDEN);
    public static final ModifierGroup PRIVATE = of(ModifierTypeInfos.PRIVATE);

    private ModifierGroups() {
    }

    private static ModifierGroup of(ModifierTypeInfo... modifiers) {
        // The group's own location also stays synthetic, since setLoc is never called.
        return ModifierGroup.builder().addModifiers(modifiers).build();
    }
}
