/*
 * Reads the name, kind and declared modifiers of a compilation unit. Each method tests the unit
 * against the four declaration classes in the same order and treats anything else as anonymous
 * code. defaultModifiers combines these with extras that depend on the kind.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.data.ast.CompilationUnit.ClassDeclUnit;
import apex.jorje.data.ast.CompilationUnit.EnumDeclUnit;
import apex.jorje.data.ast.CompilationUnit.InterfaceDeclUnit;
import apex.jorje.data.ast.CompilationUnit.TriggerDeclUnit;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.ast.modifier.ModifierGroup;

import java.util.Collections;
import java.util.List;

/**
 * What the type model reads from a compilation unit: its name, kind and declared modifiers.
 */
public final class Units {

    /**
     * The name given to every unit that is not a class, interface, enum or trigger, including a
     * null unit, since instanceof fails on null.
     */
    private static final String ANONYMOUS_NAME = "anon";

    private Units() {
    }

    public static String name(CompilationUnit unit) {
        // Triggers keep their name on the unit itself, while the other declarations keep it in
        // their body.
        return unit instanceof ClassDeclUnit ? ((ClassDeclUnit) unit).body.name.value
            : unit instanceof InterfaceDeclUnit ? ((InterfaceDeclUnit) unit).body.name.value
            : unit instanceof EnumDeclUnit ? ((EnumDeclUnit) unit).body.name.value
            : unit instanceof TriggerDeclUnit ? ((TriggerDeclUnit) unit).name.value
            : ANONYMOUS_NAME;
    }

    public static UnitType unitType(CompilationUnit unit) {
        return unit instanceof ClassDeclUnit ? UnitType.CLASS
            : unit instanceof InterfaceDeclUnit ? UnitType.INTERFACE
            : unit instanceof EnumDeclUnit ? UnitType.ENUM
            : unit instanceof TriggerDeclUnit ? UnitType.TRIGGER
            : UnitType.ANONYMOUS;
    }

    public static List<Modifier> modifiers(CompilationUnit unit) {
        // Triggers and anonymous code carry no declared modifiers here, so they get an empty list.
        return unit instanceof ClassDeclUnit ? ((ClassDeclUnit) unit).body.modifiers
            : unit instanceof InterfaceDeclUnit ? ((InterfaceDeclUnit) unit).body.modifiers
            : unit instanceof EnumDeclUnit ? ((EnumDeclUnit) unit).body.modifiers
            : Collections.emptyList();
    }

    /**
     * The modifiers a unit has before any rule runs: its declared ones, plus an explicit statement
     * marker for named units, the interface flag, and public for triggers and anonymous code.
     */
    public static ModifierGroup defaultModifiers(CompilationUnit unit) {
        UnitType type = unitType(unit);
        ModifierGroup.Builder builder = ModifierGroup.builder().addAstModifiers(modifiers(unit));
        // An interface gets its declared modifiers plus EXPLICIT_STATEMENT_EXECUTED and
        // ACC_INTERFACE. A trigger gets EXPLICIT_STATEMENT_EXECUTED and PUBLIC. Anonymous code
        // gets only PUBLIC.
        if (type != UnitType.ANONYMOUS) {
            builder.addModifiers(ModifierTypeInfos.EXPLICIT_STATEMENT_EXECUTED);
        }
        if (type == UnitType.INTERFACE) {
            builder.addModifiers(ModifierTypeInfos.ACC_INTERFACE);
        }
        if (type == UnitType.TRIGGER || type == UnitType.ANONYMOUS) {
            builder.addModifiers(ModifierTypeInfos.PUBLIC);
        }
        return builder.build();
    }
}
