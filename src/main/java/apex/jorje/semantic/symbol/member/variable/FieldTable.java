/*
 * Declares the contract of a field table: fields go in through add while the table is open,
 * resolve closes it, and get then finds a field by name for a static or instance access.
 */
package apex.jorje.semantic.symbol.member.variable;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.Collection;

/**
 * The fields of a type, by name in any case. Fields are added until the table is resolved, and
 * looked up only after.
 */
public interface FieldTable {

    /** Adds the field; an error when its name is taken. */
    Result<Void> add(FieldInfo field);

    /** Closes the table to additions and opens it to lookups. */
    FieldTable resolve();

    /** The field of that name that a static or instance access reaches; null when none. */
    FieldInfo get(SymbolResolver symbols, TypeInfo referencingType, String name, boolean isStatic);

    /**
     * Every field added, static or not.
     */
    Collection<FieldInfo> all();
}
