/*
 * Supplies the implicit Trigger context variables for each trigger type. Tables are built lazily
 * on the first named lookup and cached by trigger type. A trigger on the generic SObject reuses
 * the one shared GENERIC_TABLE, while a concrete SObject gets its own table whose new, old, newMap
 * and oldMap are typed by it. Every entry is a global static final field defined on the internal
 * Trigger type.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.semantic.symbol.type.TypeInfos.BOOLEAN;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfos;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The variables of {@code Trigger} (isInsert, new, oldMap, size...) for each trigger type, typed by
 * the SObject the trigger is on. Triggers on the generic SObject share one table.
 */
public class TriggerVariableMap {

    /**
     * Shared by every entry, so each trigger variable is global, static and final.
     */
    private static final ModifierGroup MODIFIERS = ModifierGroup.builder()
        .addModifiers(ModifierTypeInfos.GLOBAL, ModifierTypeInfos.STATIC, ModifierTypeInfos.FINAL).build();

    /**
     * Must stay after MODIFIERS: static initializers run in textual order, and create reads
     * MODIFIERS, which would otherwise still be null here.
     */
    public static final Map<String, Variable> GENERIC_TABLE = create(TypeInfos.SOBJECT);

    /**
     * Keyed by trigger type only, so the first lookup for a type fixes its target; later lookups
     * reuse that table even if passed another target.
     */
    private final Map<TypeInfo, Map<String, Variable>> tables = new HashMap<>();

    /** The table made for the trigger type by an earlier lookup; null before. */
    public Map<String, Variable> get(TypeInfo definingType) {
        return tables.get(definingType);
    }

    /** The trigger variable of that name for a trigger type on the target SObject; null when none. */
    public Variable get(TypeInfo definingType, TypeInfo targetType, String name) {
        if (targetType.getBasicType() != BasicType.SOBJECT) {
            throw new AssertionError("a trigger must be on an SObject, not " + targetType);
        }
        // Example: the first lookup for a trigger on Account builds a table where new is
        // List<Account>; a trigger on SObject maps to GENERIC_TABLE, so no new table is built.
        return tables.computeIfAbsent(definingType, type ->
            TypeInfoEquivalence.isEquivalent(targetType, TypeInfos.SOBJECT) ? GENERIC_TABLE : create(targetType))
            .get(name);
    }

    private static Map<String, Variable> create(TypeInfo target) {
        // Case-insensitive, so Trigger.NEW and trigger.isinsert find the same entries; the table
        // is made unmodifiable before it is shared.
        Map<String, Variable> table = new CaseInsensitiveMap<>();
        for (String flag : new String[] {"isInsert", "isUpdate", "isDelete", "isUndelete", "isExecuting", "isBefore",
                "isAfter"}) {
            add(table, flag, BOOLEAN);
        }
        add(table, "new", GenericTypeInfoFactory.createList(target));
        add(table, "old", GenericTypeInfoFactory.createList(target));
        add(table, "newMap", GenericTypeInfoFactory.createMap(TypeInfos.ID, target));
        add(table, "oldMap", GenericTypeInfoFactory.createMap(TypeInfos.ID, target));
        add(table, "size", TypeInfos.INTEGER);
        return Collections.unmodifiableMap(table);
    }

    private static void add(Map<String, Variable> table, String name, TypeInfo type) {
        table.put(name, StandardFieldInfo.builder().setName(name).setType(type).setModifiers(MODIFIERS)
            .setDefiningType(InternalTypeInfos.TRIGGER).build());
    }
}
