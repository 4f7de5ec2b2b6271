/*
 * Works out both names for a newly declared unit. Inner types extend the enclosing type's names,
 * and anonymous units use their own name for both. Top-level units join the namespace segments and
 * the unit name, with dots for the Apex name and slashes for the bytecode name; triggers get an
 * extra prefix on the bytecode name.
 */
package apex.jorje.semantic.symbol.type.naming;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.common.iterator.Pair;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.Units;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The apex name (left) and bytecode name (right) of a type declared by a unit of a source. Only
 * the global part of the namespace names a type, except in the flow namespace, whose module parts
 * are each a segment. Inner types follow their enclosing type's names.
 */
public final class TypeNameFactory {

    private static final String TRIGGER_PREFIX = "__sfdc_trigger/";

    private TypeNameFactory() {
    }

    public static Pair<String, String> create(SourceFile source, TypeInfo enclosingType, CompilationUnit unit) {
        UnitType unitType = Units.unitType(unit);
        String name = Units.name(unit);
        // A source without a namespace is treated as being in the empty namespace, so the checks
        // below never see null.
        Namespace namespace = source.getNamespace() == null ? Namespaces.EMPTY : source.getNamespace();
        if (enclosingType != null) {
            // Triggers and anonymous units are only ever top level; an inner one, or an inner type
            // in another namespace, is treated as an internal failure rather than a compile error.
            if (unitType == UnitType.TRIGGER || unitType == UnitType.ANONYMOUS) {
                throw new AssertionError(unitType + " " + name + " cannot be an inner type");
            }
            if (!namespace.equals(enclosingType.getNamespace())) {
                throw new AssertionError("inner type " + name + " must be in the namespace of " + enclosingType);
            }
            // Example: inner type Bar of a type with Apex name ns.Foo and bytecode name ns/Foo
            // gives ns.Foo.Bar and ns/Foo$Bar.
            return Pair.of(enclosingType.getApexName() + "." + name, enclosingType.getBytecodeName() + "$" + name);
        }
        if (unitType == UnitType.ANONYMOUS) {
            return Pair.of(name, name);
        }
        List<String> segments = new ArrayList<>();
        if (!namespace.isEmpty()) {
            segments.add(namespace.getGlobal());
            // In the flow namespace each dot-separated module part becomes its own segment. A
            // module a.b with unit X gives the global part, then a, b and X.
            if (namespace.getGlobal().equalsIgnoreCase(Namespaces.FLOW.getGlobal()) && !namespace.getModule().isEmpty()) {
                segments.addAll(Arrays.asList(namespace.getModule().split("\\.")));
            }
        }
        segments.add(name);
        String bytecodeName = String.join("/", segments);
        // Only the bytecode name takes the trigger prefix. A trigger T in namespace ns gives ns.T
        // and __sfdc_trigger/ns/T.
        return Pair.of(String.join(".", segments), unitType == UnitType.TRIGGER ? TRIGGER_PREFIX + bytecodeName
            : bytecodeName);
    }
}
