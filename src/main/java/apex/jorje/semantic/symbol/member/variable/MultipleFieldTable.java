/*
 * Keeps static fields in a map of their own beside the inherited instance map. It overrides the
 * three StandardFieldTable hooks that check for a taken name, choose the map to add to and look a
 * name up.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;

import java.util.Map;

/**
 * The field table of a class: a static and an instance field may share a name, the instance one
 * added first. An instance access prefers the instance field; a static access sees only the static
 * one.
 */
public class MultipleFieldTable extends StandardFieldTable {

    private final Map<String, FieldInfo> statics = new CaseInsensitiveMap<>();

    private static boolean isStatic(FieldInfo field) {
        return field.getModifiers().has(ModifierTypeInfos.STATIC);
    }

    @Override
    protected boolean isTaken(FieldInfo field) {
        // Example: with instance x present, a static x is accepted; with static x present, any
        // further x is refused.
        return statics.containsKey(field.getName()) || !isStatic(field) && fields.containsKey(field.getName());
    }

    @Override
    protected Map<String, FieldInfo> map(FieldInfo field) {
        return isStatic(field) ? statics : fields;
    }

    @Override
    protected FieldInfo find(String name, boolean isStatic) {
        // A static access skips the instance map; an instance access falls back to a static field
        // when no instance field has the name.
        FieldInfo field = isStatic ? null : fields.get(name);
        return field != null ? field : statics.get(name);
    }
}
