/*
 * Builds TypeInfo constants for core non-SObject types by copying each InternalTypeInfo's name,
 * bytecode name, namespace, parents, methods, fields, unit type and modifiers into a fresh builder
 * through create. Some constants then call setMethods a second time with a table from TestMethods
 * or BusinessHoursMethods before building. TestSymbolProvider passes this class to
 * TypeInfoTables.bytecodeNameMap to fill its BUILT_IN_TYPES map, which seeds every provider's
 * additional types.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.symbol.type.AbstractTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfo;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * Contains TypeInfos for core types, such as System or Database.
 * <p>
 * It should not contain any metadata about SObjects
 *
 */
public final class TestStandardTypeInfos {

  /**
   * The private constructor keeps this constants holder from being instantiated.
   */
  private TestStandardTypeInfos() {}

  /**
   * A second setMethods call, made after the one inside create, supplies the TestMethods.SYSTEM
   * table for this type.
   */
  public static final TypeInfo SYSTEM = create(InternalTypeInfos.SYSTEM)
      .setMethods(TestMethods.SYSTEM)
      .build();

  public static final TypeInfo DATABASE = create(InternalTypeInfos.DATABASE)
      .setMethods(TestMethods.DATABASE)
      .build();

  public static final TypeInfo FLOW_INTERVIEW = create(InternalTypeInfos.FLOW_INTERVIEW)
      .build();

  public static final TypeInfo VERSION = create(InternalTypeInfos.SYSTEM_VERSION)
      .build();

  public static final TypeInfo PACKAGE_VERSION = create(InternalTypeInfos.PACKAGE_VERSION)
      .build();

  public static final TypeInfo APEX_OBJECT = create(InternalTypeInfos.APEX_OBJECT)
      .setMethods(TestMethods.APEX_OBJECT)
      .build();

  public static final TypeInfo APEX_EXCEPTION = create(InternalTypeInfos.APEX_EXCEPTION)
      .setMethods(TestMethods.APEX_EXCEPTION)
      .build();

  public static final TypeInfo PAGE_REFERENCE = create(InternalTypeInfos.SYSTEM_PAGE_REFERENCE)
      .build();

  public static final TypeInfo SOBJECT_FIELD = create(InternalTypeInfos.SCHEMA_SOBJECT_FIELD)
      .build();

  public static final TypeInfo SOBJECT_METHODS = create(InternalTypeInfos.SOBJECT_METHODS)
      .build();

  public static final TypeInfo STATUS_CODE = create(InternalTypeInfos.SYSTEM_STATUS_CODE)
      .build();

  public static final TypeInfo TYPE = create(InternalTypeInfos.SYSTEM_TYPE)
      .build();

  public static final TypeInfo ITERATOR = create(InternalTypeInfos.SYSTEM_ITERATOR)
      .build();

  public static final TypeInfo ITERABLE = create(InternalTypeInfos.SYSTEM_ITERABLE)
        .build();

  public static final TypeInfo DML_OPTIONS = create(InternalTypeInfos.DATABASE_DML_OPTIONS)
      .build();

  public static final TypeInfo APEX_PAGES_COMPONENT = create(InternalTypeInfos.APEX_PAGES_COMPONENT).build();

  public static final TypeInfo SYSTEM_PAGE = create(InternalTypeInfos.SYSTEM_PAGE).build();

  public static final TypeInfo SYSTEM_LABEL = create(InternalTypeInfos.SYSTEM_LABEL).build();

  public static final TypeInfo SYSTEM_SCHEDULABLE = create(InternalTypeInfos.SYSTEM_SCHEDULABLE)
      .setMethods(TestMethods.SYSTEM_SCHEDULABLE)
      .build();

  public static final TypeInfo SYSTEM_SCHEDULABLE_CONTEXT = create(InternalTypeInfos.SYSTEM_SCHEDULABLE_CONTEXT).build();

  /**
   * The only type here that takes its method table from BusinessHoursMethods rather than
   * TestMethods.
   */
  public static final TypeInfo SYSTEM_BUSINESS_HOURS = create(InternalTypeInfos.SYSTEM_BUSINESS_HOURS)
      .setMethods(BusinessHoursMethods.METHODS)
      .build();

  /**
   * Returns an unbuilt builder so that callers can still override members, such as methods, before
   * calling build.
   */
  private static AbstractTypeInfo.Builder create(InternalTypeInfo internalType) {
    // The builder is chosen by type arguments. An internal type with an empty argument list goes
    // through StandardTypeInfoImpl.builder, while one with arguments uses GenericTypeInfo.builder
    // with those arguments set. Both paths then receive the same common properties, and the
    // parents combine the supertype with all interfaces.
    return (internalType.getTypeArguments().isEmpty()
        ? StandardTypeInfoImpl.builder()
        : GenericTypeInfo.builder()
            .setTypeArguments(internalType.getTypeArguments()))
        .setApexName(internalType.getApexName())
        .setBytecodeName(internalType.getBytecodeName())
        .setNamespace(internalType.getNamespace())
        .setBasicType(internalType.getBasicType())
        .setParents(internalType.parents().superType(), internalType.parents().allInterfaces())
        .setMethods(internalType.methods())
        .setFields(internalType.fields())
        .setUnitType(internalType.getUnitType())
        .setModifiers(internalType.getModifiers());
  }
}
