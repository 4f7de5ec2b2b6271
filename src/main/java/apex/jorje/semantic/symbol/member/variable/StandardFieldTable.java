/*
 * Keeps fields in a case-insensitive map for lookups and in an insertion-ordered list for all.
 * Adding is allowed only before resolve and lookup only after it; breaking either order throws.
 * The isTaken, map and find hooks let a subclass keep several maps.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.common.VoidResult;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * A field table with one field per name, static or not.
 */
public class StandardFieldTable implements FieldTable {

    protected final Map<String, FieldInfo> fields = new CaseInsensitiveMap<>();
    /**
     * Every added field in order, whichever map holds it.
     */
    private final Collection<FieldInfo> all = new ArrayList<>();
    private boolean resolved;

    @Override
    public Result<Void> add(FieldInfo field) {
        if (resolved) {
            throw new AssertionError("cannot add field " + field.getName() + " to a resolved table");
        }
        // Names are compared without case, so Count and count clash and the second add gets an
        // error result.
        if (isTaken(field)) {
            return Result.error(getLabel("duplicate.field", field.getName()));
        }
        // The error path above returns before this, so a rejected field ends up in neither the map
        // nor the list.
        map(field).put(field.getName(), field);
        all.add(field);
        return VoidResult.of();
    }

    protected boolean isTaken(FieldInfo field) {
        return fields.containsKey(field.getName());
    }

    protected Map<String, FieldInfo> map(FieldInfo field) {
        return fields;
    }

    @Override
    public FieldTable resolve() {
        resolved = true;
        return this;
    }

    @Override
    public FieldInfo get(SymbolResolver symbols, TypeInfo referencingType, String name, boolean isStatic) {
        if (!resolved) {
            throw new AssertionError("cannot look up field " + name + " in an unresolved table");
        }
        return find(name, isStatic);
    }

    protected FieldInfo find(String name, boolean isStatic) {
        return fields.get(name);
    }

    @Override
    public Collection<FieldInfo> all() {
        // Returns the live list itself, not a copy.
        return all;
    }
}
