/*
 * Creates the built-in types as static constants through three builders: wrappers over a Java
 * class, standard types under API, and generic collections under FAST. Each builder takes an
 * Initializer that receives the type being built and returns its method table. This lets the
 * methods name their own defining type and the collection's type parameters. TypeInfoTables
 * reflects over these public constants to index them by Apex name.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.API;
import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.FAST;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MapMethodTable;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collections;

/**
 * The built-in types the compiler defines itself: scalars, Object, SObject, Exception and the
 * generic collections.
 */
public final class TypeInfos {

    public static final TypeInfo VOID = wrapper("void", void.class, BasicType.VOID);
    public static final TypeInfo OBJECT = wrapper("Object", Object.class, BasicType.OBJECT);
    /**
     * The only scalar with a method: an instance replace that takes two Strings and returns a
     * String.
     */
    public static final TypeInfo STRING = wrapper("String", String.class, BasicType.STRING,
        string -> MethodTableFactory.create(method(string, "replace", string, string, string)));
    public static final TypeInfo BOOLEAN = wrapper("Boolean", Boolean.class, BasicType.BOOLEAN);
    public static final TypeInfo INTEGER = wrapper("Integer", Integer.class, BasicType.INTEGER);
    public static final TypeInfo LONG = wrapper("Long", Long.class, BasicType.LONG);
    public static final TypeInfo DOUBLE = wrapper("Double", Double.class, BasicType.DOUBLE);
    public static final TypeInfo DECIMAL = wrapper("Decimal", BigDecimal.class, BasicType.DECIMAL);
    public static final TypeInfo DATE = wrapper("Date", LocalDate.class, BasicType.DATE);
    public static final TypeInfo DATE_TIME = wrapper("Datetime", LocalDateTime.class, BasicType.DATE_TIME);
    public static final TypeInfo TIME = wrapper("Time", LocalTime.class, BasicType.TIME);
    /**
     * Not wrappers: these have no Java class, only a bytecode name under API.
     */
    public static final TypeInfo ID = standard("Id", API + "/Id", BasicType.ID);
    public static final TypeInfo SOBJECT = standard("SObject", API + "/SObject", BasicType.SOBJECT);
    public static final TypeInfo EXCEPTION = standard("Exception", API + "/exception/Exception", BasicType.APEX_OBJECT);

    /**
     * Its single parameter is ArgumentTypeInfos.T, which the iterator method also uses as the
     * element type.
     */
    public static final GenericTypeInfo LIST = collection("List", BasicType.LIST, TypeInfos::listMethods,
        ArgumentTypeInfos.T);
    /** A set's clone() returns the set type itself. */
    public static final GenericTypeInfo SET = collection("Set", BasicType.SET, TypeInfos::setMethods,
        ArgumentTypeInfos.T);
    /**
     * Two parameters, K and V, in that order; put and values refer to them.
     */
    public static final GenericTypeInfo MAP = collection("Map", BasicType.MAP, TypeInfos::mapMethods,
        ArgumentTypeInfos.K, ArgumentTypeInfos.V);

    private TypeInfos() {
    }

    private static TypeInfo wrapper(String name, Class<?> javaType, BasicType basicType) {
        // Scalars without methods each get their own empty StandardMethodTable.
        return wrapper(name, javaType, basicType, type -> new StandardMethodTable());
    }

    private static TypeInfo wrapper(String name, Class<?> javaType, BasicType basicType,
            Initializer<MethodTable, TypeInfo> methods) {
        // The bytecode name is the JVM internal name of the Java class, so String becomes
        // java/lang/String.
        return WrapperTypeInfoImpl.builder()
            .setJavaType(javaType)
            .setApexName(name)
            .setBytecodeName(org.objectweb.asm.Type.getInternalName(javaType))
            .setBasicType(basicType)
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL)
            .setMethods(methods)
            .buildResolved();
    }

    private static TypeInfo standard(String name, String bytecodeName, BasicType basicType) {
        return StandardTypeInfoImpl.builder()
            .setApexName(name)
            .setBytecodeName(bytecodeName)
            .setBasicType(basicType)
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL)
            .buildResolved();
    }

    private static GenericTypeInfo collection(String name, BasicType basicType,
            Initializer<MethodTable, TypeInfo> methods, TypeInfo... parameters) {
        // The bytecode name is FAST plus the Apex name, and the type arguments are the parameter
        // placeholders.
        return GenericTypeInfo.builder()
            .setApexName(name)
            .setBytecodeName(FAST + "/" + name)
            .setTypeArguments(parameters)
            .setBasicType(basicType)
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL)
            .setMethods(methods)
            .buildResolved();
    }

    /** Made on first use, when the types the methods name exist. deepClone and getSObjectType need SObjects. */
    private static MethodTable listMethods(TypeInfo list) {
        MethodTable table = MethodTableFactory.create(iterator(list), method(list, "getSObjectType", OBJECT));
        // Adds deepClone with zero to three Boolean parameters: flags 0 gives deepClone(), and
        // flags 2 gives deepClone(Boolean, Boolean). The overloads differ in arity, so none is a
        // duplicate.
        for (int flags = 0; flags <= 3; flags++) {
            table.addNoDuplicatesAllowed(method(list, "deepClone", list,
                Collections.nCopies(flags, BOOLEAN).toArray(new TypeInfo[0]))).throwIfError();
        }
        return table;
    }

    private static MethodTable setMethods(TypeInfo set) {
        // A set gets only clone and iterator, with no deepClone or getSObjectType.
        return MethodTableFactory.create(method(set, "clone", set), iterator(set));
    }

    private static MethodTable mapMethods(TypeInfo map) {
        // Maps use MapMethodTable rather than the factory used for lists and sets.
        MethodTable table = new MapMethodTable();
        for (MethodInfo method : new MethodInfo[] {
            method(map, "put", ArgumentTypeInfos.V, ArgumentTypeInfos.K, ArgumentTypeInfos.V),
            method(map, "values", GenericTypeInfoFactory.createList(ArgumentTypeInfos.V)),
            method(map, "deepClone", map), method(map, "getSObjectType", OBJECT)}) {
            table.addNoDuplicatesAllowed(method).throwIfError();
        }
        return table;
    }

    private static MethodInfo iterator(TypeInfo collection) {
        // The element type is always T, which only list and set declare; map does not call this.
        return method(collection, "iterator", GenericTypeInfoFactory.createListIterator(ArgumentTypeInfos.T));
    }

    /** A global instance method of a built-in type. */
    static MethodInfo method(TypeInfo definingType, String name, TypeInfo returnType, TypeInfo... parameters) {
        // Shorthand for an instance method; parameters keep the order in which they are passed.
        return method(definingType, name, returnType, false, parameters);
    }

    static MethodInfo method(TypeInfo definingType, String name, TypeInfo returnType, boolean isStatic,
            TypeInfo... parameters) {
        // Marked BUILT_IN; static methods get GLOBAL_STATIC and the others GLOBAL.
        return StandardMethodInfo.builder()
            .setDefiningType(definingType)
            .setName(name)
            .setReturnType(returnType)
            .setNamedParameterTypes(parameters)
            .setGenerated(Generated.BUILT_IN)
            .setModifiers(isStatic ? ModifierGroups.GLOBAL_STATIC : ModifierGroups.GLOBAL)
            .build();
    }
}
