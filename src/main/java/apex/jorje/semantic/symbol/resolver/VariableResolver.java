/*
 * Package-private static helpers that take a StandardSymbolResolver for its locals, static flag,
 * field tables and type resolution. The single-name lookup chooses between locals, the type's
 * field chain and its enclosing types. The list form chains that lookup through each found
 * variable's type. lookupStatic first carves the longest resolvable type name off the front of a
 * dotted name, then chains static field access from it.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.expression.IdentifierContext;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;
import apex.jorje.semantic.symbol.member.variable.Variable;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.UnitType;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * How names reach locals and fields. An unqualified name in the referencing type tries the locals,
 * then the fields of the type and its super types (static ones first in a static context), then
 * the static fields of the enclosing types (all fields of anonymous code, whose inner classes
 * share its variables).
 */
public final class VariableResolver {

    private VariableResolver() {
    }

    /** A dotted name read as a type name followed by fields; the type is null when no leading part names one. */
    public static class StaticResult {
        /**
         * Null when no prefix of up to four parts resolved to a type; the variables list is then
         * empty.
         */
        public final TypeInfo type;
        /**
         * Fields after the type name, in order; shorter than the remaining names when one is not
         * found, because the chain stops there.
         */
        public final List<Variable> variables;

        StaticResult(TypeInfo type, List<Variable> variables) {
            this.type = type;
            this.variables = variables;
        }
    }

    static Variable lookup(StandardSymbolResolver symbols, TypeInfo referencingType, IdentifierContext context,
            TypeInfo lookupType, Identifier name) {
        // Locals and the static flag apply only when looking in the referencing type itself, which
        // is judged by type equivalence rather than by identity.
        boolean inReferencingType = TypeInfoEquivalence.isEquivalent(lookupType, referencingType);
        if (context == IdentifierContext.NONE && inReferencingType) {
            LocalInfo local = symbols.variables().lookup(name.value, name.loc);
            if (local != null) {
                return local;
            }
        }
        // Example: an unqualified name inside a static method of the referencing type gives true;
        // the same name written after obj. (OBJECT context) gives false there too.
        boolean isStatic = context == IdentifierContext.STATIC
            || context == IdentifierContext.NONE && inReferencingType && symbols.staticContext().isStatic();
        Variable field = field(symbols, referencingType, lookupType, name.value, isStatic);
        // Enclosing types are searched only for an unqualified name, and only after the type's own
        // field chain found nothing; the first hit ends the walk outward.
        for (TypeInfo outer = lookupType.getEnclosingType(); field == null && context == IdentifierContext.NONE
                && outer != null; outer = outer.getEnclosingType()) {
            field = field(symbols, referencingType, outer, name.value, outer.getUnitType() != UnitType.ANONYMOUS);
        }
        return field;
    }

    private static Variable field(StandardSymbolResolver symbols, TypeInfo referencingType, TypeInfo type, String name,
            boolean isStatic) {
        // Walks the super type chain nearest first, so a field in a subclass hides a parent field
        // of the same name.
        for (; type != null; type = type.parents().superType()) {
            Variable field = type.fields().get(symbols, referencingType, name, isStatic);
            if (field != null) {
                return field;
            }
        }
        return null;
    }

    static List<Variable> lookup(StandardSymbolResolver symbols, TypeInfo referencingType, IdentifierContext context,
            TypeInfo lookupType, List<Identifier> names) {
        List<Variable> variables = new ArrayList<>();
        for (Identifier name : names) {
            Variable variable = lookup(symbols, referencingType, context, lookupType, name);
            if (variable == null) {
                break;
            }
            variables.add(variable);
            // Later names are members of the previous variable's type in OBJECT context, so locals
            // and enclosing types play no part after the first name: in a.b.c, b is found on a's
            // type and c on b's type.
            lookupType = variable.getType();
            context = IdentifierContext.OBJECT;
        }
        return variables;
    }

    /** Longer type names are tried first, so Outer.Inner.field beats a field Inner of Outer. */
    static StaticResult lookupStatic(StandardSymbolResolver symbols, TypeInfo referencingType, List<Identifier> names) {
        // At least one name is kept for a field, and at most four parts form the type name.
        // Example: A.B.C.D.E.F tries A.B.C.D, then A.B.C, A.B and A; a single name skips the loop.
        for (int count = Math.min(names.size() - 1, 4); count > 0; count--) {
            TypeInfo type = symbols.resolve(referencingType,
                names.subList(0, count).stream().map(name -> name.value).collect(Collectors.toList()));
            if (type != null) {
                // The remaining names start in STATIC context, so the first is looked up as a
                // static field of the found type.
                return new StaticResult(type, lookup(symbols, referencingType, IdentifierContext.STATIC, type,
                    names.subList(count, names.size())));
            }
        }
        return new StaticResult(null, new ArrayList<>());
    }
}
