/*
 * Declares the built-in types as static constants, each starting from the internal helper. That
 * helper fixes the Apex and bytecode names and defaults the namespace to System and the modifiers
 * to global. A constant changes a default by calling the matching setter again before
 * buildResolved. Most bytecode names sit under the API prefix and the SObjects under the ENTITY
 * prefix. SOBJECT_METHODS builds its method table from a function of the type being built, so its
 * methods can name that very type. The two JavaSfdcOnlyAnnotation constants gate access to some of
 * those methods.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.API;
import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.ENTITY;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;

/**
 * The built-in types the compiler refers to by name. Those the symbol provider also supplies are
 * replaced by the provider's type of the same bytecode name when resolved.
 */
public final class InternalTypeInfos {

    /**
     * Static fields initialize in textual order, so both annotation constants are set before any
     * type constant below is built.
     */
    private static final JavaSfdcOnlyAnnotation TRUSTED_OR_PRIVATE = JavaSfdcOnlyAnnotation.builder()
        .setAllowTrustedApplications().setAllowPrivate().build();
    /**
     * Like TRUSTED_OR_PRIVATE but without setAllowTrustedApplications; in this class only
     * getDifferingFields uses it.
     */
    private static final JavaSfdcOnlyAnnotation PRIVATE = JavaSfdcOnlyAnnotation.builder().setAllowPrivate().build();

    /** The default super type of user classes. */
    public static final InternalTypeInfo APEX_OBJECT = internal("System.ApexBaseClass", "System/ApexBaseClass")
        .setParents(TypeInfos.OBJECT).buildResolved();
    /** The super type of user exceptions. */
    public static final InternalTypeInfo APEX_EXCEPTION = internal("System.ApexBaseException",
        "System/ApexBaseException").setParents(TypeInfos.EXCEPTION).buildResolved();
    /** The list exception as code before V146 names it, ArrayException or ListException. */
    public static final InternalTypeInfo ARRAY_EXCEPTION = internal("System.ListException",
        API + "/exception/ListException").setParents(TypeInfos.EXCEPTION).buildResolved();
    /** The super type of every enum. */
    public static final InternalTypeInfo ENUM = internal("System.Enum", API + "/system/Enum").buildResolved();
    /** The interface of every trigger. */
    public static final InternalTypeInfo TRIGGER = internal("System.Trigger", API + "/system/Trigger")
        .setUnitType(UnitType.INTERFACE).buildResolved();
    /** The type of the null literal. */
    public static final InternalTypeInfo NULL = internal("null", "null").setBasicType(BasicType.NULL)
        .setNamespace(Namespaces.EMPTY).buildResolved();
    /**
     * User and AggregateResult override two defaults from internal: they get the SObject basic
     * type and the empty namespace, so they are not placed under System.
     */
    public static final InternalTypeInfo SOBJECT_USER = internal("User", ENTITY + "/User")
        .setBasicType(BasicType.SOBJECT).setNamespace(Namespaces.EMPTY).buildResolved();
    /** The rows of a grouped or aggregate query; the provider's AggregateResult replaces it. */
    public static final InternalTypeInfo SOBJECT_AGGREGATE_RESULT = internal("AggregateResult", ENTITY + "/AggregateResult")
        .setBasicType(BasicType.SOBJECT).setNamespace(Namespaces.EMPTY).buildResolved();

    /**
     * Unlike most constants here, System and Database have a one-part Apex name, and their
     * bytecode names sit directly under the API prefix.
     */
    public static final InternalTypeInfo SYSTEM = internal("System", API + "/System").buildResolved();
    public static final InternalTypeInfo DATABASE = internal("Database", API + "/Database").buildResolved();
    public static final InternalTypeInfo SYSTEM_VERSION = internal("System.Version", API + "/system/Version")
        .buildResolved();
    public static final InternalTypeInfo PACKAGE_VERSION = internal("Package.Version", API + "/package/Version")
        .buildResolved();
    public static final InternalTypeInfo SYSTEM_PAGE_REFERENCE = internal("System.PageReference",
        API + "/system/PageReference").buildResolved();
    /**
     * The only constant moved from System to the Schema namespace; it is also the parameter type
     * of the second getSObjects method below.
     */
    public static final InternalTypeInfo SCHEMA_SOBJECT_FIELD = internal("Schema.SObjectField",
        API + "/schema/SObjectField").setNamespace(Namespaces.SCHEMA).buildResolved();
    /** Holds the methods every SObject has; in their signatures this type stands for that SObject. */
    public static final InternalTypeInfo SOBJECT_METHODS = internal("SObjectMethods", API + "/SObjectMethods")
        .setMethods(type -> MethodTableFactory.create(
            sobjectMethod(type, "addError", TypeInfos.VOID, JavaSfdcOnlyAnnotation.DEFAULT_ALLOW_TESTING,
                TypeInfos.STRING, TypeInfos.STRING),
            sobjectMethod(type, "addError", TypeInfos.VOID, JavaSfdcOnlyAnnotation.DEFAULT_ALLOW_TESTING,
                TypeInfos.STRING, TypeInfos.STRING, TypeInfos.BOOLEAN),
            sobjectMethod(type, "getActiveRecordTypes", TypeInfos.OBJECT, TRUSTED_OR_PRIVATE),
            sobjectMethod(type, "getActiveRecordTypesByName", TypeInfos.OBJECT, TRUSTED_OR_PRIVATE),
            sobjectMethod(type, "getDifferingFields", TypeInfos.OBJECT, PRIVATE, type),
            sobjectMethod(type, "getSObjects", ReifiedTypeInfos.SOBJECT_LIST, null, TypeInfos.STRING),
            sobjectMethod(type, "getSObjects", ReifiedTypeInfos.SOBJECT_LIST, null, SCHEMA_SOBJECT_FIELD),
            TypeInfos.method(type, "getAll", GenericTypeInfoFactory.createMap(TypeInfos.STRING, type), true),
            TypeInfos.method(type, "getInstance", type, true)))
        .buildResolved();
    public static final InternalTypeInfo SYSTEM_STATUS_CODE = internal("System.StatusCode",
        API + "/system/StatusCode").buildResolved();
    /** The type of a class literal such as {@code String.class}. */
    public static final InternalTypeInfo SYSTEM_TYPE = internal("System.Type", API + "/system/Type").buildResolved();
    /**
     * Iterator and Iterable each declare the single type argument T, so GenericTypeInfoFactory
     * instantiates them with exactly one argument; any other count gives an unresolved type.
     */
    public static final InternalTypeInfo SYSTEM_ITERATOR = internal("System.Iterator", API + "/system/Iterator")
        .setTypeArguments(ArgumentTypeInfos.T).setUnitType(UnitType.INTERFACE).buildResolved();
    public static final InternalTypeInfo SYSTEM_ITERABLE = internal("System.Iterable", API + "/system/Iterable")
        .setTypeArguments(ArgumentTypeInfos.T).setUnitType(UnitType.INTERFACE).buildResolved();
    public static final InternalTypeInfo DATABASE_DML_OPTIONS = internal("Database.DMLOptions",
        API + "/database/DMLOptions").buildResolved();
    /** The parent of Visualforce components. */
    public static final InternalTypeInfo APEX_PAGES_COMPONENT = internal("ApexPages.Component",
        API + "/apexpages/Component").buildResolved();
    /** The parent of flow interviews. */
    public static final InternalTypeInfo FLOW_INTERVIEW = internal("Flow.Interview", API + "/flow/Interview")
        .buildResolved();
    /** Page and Label are reached only through their fields, never as types. */
    public static final InternalTypeInfo SYSTEM_PAGE = internal("System.Page", API + "/system/Page")
        .setModifiers(ModifierGroup.builder().build()).buildResolved();
    /**
     * Label gets the same empty modifier group as Page, set after the global modifiers that
     * internal applied.
     */
    public static final InternalTypeInfo SYSTEM_LABEL = internal("System.Label", API + "/system/Label")
        .setModifiers(ModifierGroup.builder().build()).buildResolved();
    /**
     * Schedulable is marked as an interface, while SchedulableContext below sets no unit type of
     * its own.
     */
    public static final InternalTypeInfo SYSTEM_SCHEDULABLE = internal("System.Schedulable",
        API + "/system/Schedulable").setUnitType(UnitType.INTERFACE).buildResolved();
    public static final InternalTypeInfo SYSTEM_SCHEDULABLE_CONTEXT = internal("System.SchedulableContext",
        API + "/system/SchedulableContext").buildResolved();
    /** Under a key no type name reaches, so that a one-part BusinessHours names the SObject. */
    public static final InternalTypeInfo SYSTEM_BUSINESS_HOURS = internal("System.BusinessHours",
        "System$BusinessHours").buildResolved();
    /** The annotation that records a declaration's modifiers, location and developer name in emitted code. */
    public static final InternalTypeInfo SFDC_MODIFIERS = internal("System.SfdcModifiers",
        API + "/annotation/Modifiers").setUnitType(UnitType.ANNOTATION).buildResolved();
    /** The annotation that records what a type carries besides its members in emitted code. */
    public static final InternalTypeInfo SFDC_ADDITIONAL_TYPE = internal("System.SfdcAdditionalType",
        API + "/annotation/AdditionalType").setUnitType(UnitType.ANNOTATION).buildResolved();

    private InternalTypeInfos() {
    }

    /**
     * Builds one SObject method: global, marked BUILT_IN, defined on the given SObject type and
     * carrying the given access annotation. A null annotation, as on getSObjects, is passed on
     * unchanged. Parameters keep their given order, so the two addError entries are overloads with
     * two and three parameters.
     */
    private static MethodInfo sobjectMethod(TypeInfo type, String name, TypeInfo returnType,
            JavaSfdcOnlyAnnotation annotation, TypeInfo... parameters) {
        return StandardMethodInfo.builder().setDefiningType(type).setName(name).setReturnType(returnType)
            .setNamedParameterTypes(parameters).setGenerated(Generated.BUILT_IN).setModifiers(ModifierGroups.GLOBAL)
            .setJavaSfdcOnlyAnnotation(annotation).build();
    }

    /**
     * Every constant starts from this builder. Setters called on it afterwards, such as
     * setNamespace, setBasicType or setModifiers, are applied after these defaults.
     */
    private static InternalTypeInfo.Builder internal(String apexName, String bytecodeName) {
        return InternalTypeInfo.builder()
            .setApexName(apexName)
            .setBytecodeName(bytecodeName)
            .setNamespace(Namespaces.SYSTEM)
            .setModifiers(ModifierGroups.GLOBAL);
    }
}
