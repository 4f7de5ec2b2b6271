/*
 * Builds method tables for built-in types. Each Initializer takes the type being set up and
 * returns a table of built-in global methods whose defining type is that type. Static methods
 * start from globalStatic, which fixes the defining type, GLOBAL_STATIC modifiers and the built-in
 * marker; the caller adds the name, return type and parameters and then calls build. Instance
 * methods go through global, which takes all of these at once. The lambdas run only when called,
 * and each call builds new method infos for the type it is given.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfoBuilder;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

/**
 * The methods the test symbol provider gives its built-in types.
 */
public final class TestMethods {

    /**
     * Two static methods, both returning void: debug takes an Object and assert takes a Boolean.
     */
    public static final Initializer<MethodTable, TypeInfo> SYSTEM = type -> MethodTableFactory.create(
        globalStatic(type).setName("debug").setReturnType(TypeInfos.VOID).setNamedParameterTypes(TypeInfos.OBJECT).build(),
        globalStatic(type).setName("assert").setReturnType(TypeInfos.VOID).setNamedParameterTypes(TypeInfos.BOOLEAN)
            .build());

    /**
     * query takes a String and returns a list of sObjects; insert and upsert each take an sObject
     * and a Boolean.
     */
    public static final Initializer<MethodTable, TypeInfo> DATABASE = type -> MethodTableFactory.create(
        globalStatic(type).setName("query").setReturnType(ReifiedTypeInfos.SOBJECT_LIST)
            .setNamedParameterTypes(TypeInfos.STRING).build(),
        globalStatic(type).setName("insert").setReturnType(TypeInfos.VOID)
            .setNamedParameterTypes(TypeInfos.SOBJECT, TypeInfos.BOOLEAN).build(),
        globalStatic(type).setName("upsert").setReturnType(TypeInfos.VOID)
            .setNamedParameterTypes(TypeInfos.SOBJECT, TypeInfos.BOOLEAN).build());

    /**
     * Only toString is virtual and so may be overridden; equals and hashCode are plain global.
     */
    public static final Initializer<MethodTable, TypeInfo> APEX_OBJECT = type -> MethodTableFactory.create(
        global(type, ModifierGroups.GLOBAL, "equals", TypeInfos.BOOLEAN, TypeInfos.OBJECT),
        global(type, ModifierGroups.GLOBAL, "hashCode", TypeInfos.INTEGER),
        global(type, ModifierGroups.GLOBAL_VIRTUAL, "toString", TypeInfos.STRING));

    /**
     * An empty table, so the exception type gets no methods of its own here.
     */
    public static final Initializer<MethodTable, TypeInfo> APEX_EXCEPTION = type -> MethodTableFactory.create();

    /**
     * execute takes the schedulable context type and returns void.
     */
    public static final Initializer<MethodTable, TypeInfo> SYSTEM_SCHEDULABLE = type -> MethodTableFactory.create(
        global(type, ModifierGroups.GLOBAL, "execute", TypeInfos.VOID, InternalTypeInfos.SYSTEM_SCHEDULABLE_CONTEXT));

    private TestMethods() {
    }

    /** A built-in global static method of the type, still to be named and typed. */
    public static StandardMethodInfoBuilder globalStatic(TypeInfo definingType) {
        // Public so that tests can add further static methods with the same defaults.
        return StandardMethodInfo.builder()
            .setDefiningType(definingType)
            .setModifiers(ModifierGroups.GLOBAL_STATIC)
            .setGenerated(Generated.BUILT_IN);
    }

    /**
     * Parameter types come as varargs; giving none, as for hashCode, makes a method with no
     * parameters.
     */
    private static MethodInfo global(TypeInfo definingType, ModifierGroup modifiers, String name, TypeInfo returnType,
            TypeInfo... parameters) {
        return StandardMethodInfo.builder()
            .setDefiningType(definingType)
            .setModifiers(modifiers)
            .setGenerated(Generated.BUILT_IN)
            .setName(name)
            .setReturnType(returnType)
            .setNamedParameterTypes(parameters)
            .build();
    }
}
