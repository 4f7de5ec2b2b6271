/*
 * Defines the SObject types that the semantic tester resolves, each built and resolved once as a
 * constant of this interface. Most carry only an Apex name and metadata whose lookup-field
 * predicate accepts every field, while User, Account, Contact and
 * SObjectWithCustomDataTypeField__c also get a field table. Each field table is passed to
 * setFields wrapped in Initializers.memoize, so its building code sits in a get method that runs
 * when called rather than while the constants are created. Several fields point at other constants
 * here (User to UserPreference, Contact and Account to Account). TestSymbolProvider registers
 * these constants in its SObject lookup map.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.bcl.DmlOperation;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.SObjectFieldInfo;
import apex.jorje.semantic.symbol.member.variable.SObjectFieldInfo.Category;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.SObjectMetadata;
import apex.jorje.semantic.symbol.type.SObjectMetadata.CustomSettingType;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;

import static com.google.common.base.Predicates.alwaysTrue;

/**
 * Every constant here is implicitly public, static and final, and the constants are initialized in
 * the order they are written.
 */
public interface TestSObjectTypeInfos {

  /**
   * BusinessHours is the only SObject here whose metadata sets supported DML to DmlOperation.NONE.
   * The other constants leave that setting at the builder's default.
   */
  SObjectTypeInfo BUSINESS_HOURS = SObjectTypeInfo.builder()
      .setApexName("BusinessHours")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setSupportedDml(DmlOperation.NONE)
          .build())
      .buildResolved();

  /**
   * Serves as the element type of the User.UserPreferences list field below.
   */
  SObjectTypeInfo USER_PREFERENCE = SObjectTypeInfo.builder()
      .setApexName("UserPreference")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  /**
   * The only constant that sets its namespace to Namespaces.EMPTY explicitly and marks itself as a
   * customizable setup entity.
   */
  SObjectTypeInfo USER = SObjectTypeInfo.builder()
      .setApexName("User")
      .setNamespace(Namespaces.EMPTY)
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setCustomizableSetupEntity(true)
          .build())
      .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
        // Receives the type being built and sets it as the defining type of the field. The table
        // it returns holds a single aggregate field whose type is a List of USER_PREFERENCE.
        @Override
        public FieldTable get(TypeInfo type) {
          FieldTable fields = new StandardFieldTable();
          // throwIfError is called on the result of add, so a failure to add the field raises an
          // exception instead of going unnoticed.
          fields
              .add(SObjectFieldInfo.builder()
                  .setName("UserPreferences")
                  .setModifiers(ModifierGroups.GLOBAL)
                  .setDefiningType(type)
                  .setType(GenericTypeInfoFactory.createList(USER_PREFERENCE))
                  .setCategory(Category.AGGREGATE)
                  .build())
              .throwIfError();
          // The table is resolved before it is returned, so callers get a resolved table rather
          // than the mutable one built here.
          return fields.resolve();
        }
      }))
      .buildResolved();

  SObjectTypeInfo USER_PROFILE_FEED = SObjectTypeInfo.builder()
      .setApexName("UserProfileFeed")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  SObjectTypeInfo OPPORTUNITY = SObjectTypeInfo.builder()
      .setApexName("Opportunity")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  SObjectTypeInfo CASE = SObjectTypeInfo.builder()
      .setApexName("Case")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  SObjectTypeInfo KNOWLEDGE_ARTICLE_VERSION = SObjectTypeInfo.builder()
      .setApexName("KnowledgeArticleVersion")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  /**
   * AggregateResult is the only SObject here marked not editable.
   */
  SObjectTypeInfo AGGREGATE_RESULT = SObjectTypeInfo.builder()
      .setApexName("AggregateResult")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setEditable(false)
          .build())
      .buildResolved();

  SObjectTypeInfo LEAD = SObjectTypeInfo.builder()
      .setApexName("Lead")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .buildResolved();

  /**
   * Account has the richest field table in this set. It covers String, Id, DateTime and Integer
   * fields plus a foreign key, so tests can check each kind of field access against a single type.
   */
  SObjectTypeInfo ACCOUNT = SObjectTypeInfo.builder()
      .setApexName("Account")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
        @Override
        public FieldTable get(TypeInfo type) {
          FieldTable fields = new StandardFieldTable();
          fields.add(SObjectFieldInfo.builder()
              .setName("Name")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(TypeInfos.STRING)
              .setCategory(Category.REGULAR)
              .build());
          fields.add(SObjectFieldInfo.builder()
              .setName("Id")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(TypeInfos.ID)
              .setCategory(Category.REGULAR)
              .build())
              .throwIfError();
          // Parent is a foreign key whose type is ACCOUNT itself, which gives tests a
          // self-referencing relationship such as Account.Parent.Parent.
          fields.add(SObjectFieldInfo.builder()
              .setName("Parent")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(ACCOUNT)
              .setCategory(Category.FOREIGN_KEY)
              .build())
              .throwIfError();
          fields.add(SObjectFieldInfo.builder()
              .setName("BillingCity")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(TypeInfos.STRING)
              .setCategory(Category.REGULAR)
              .build())
              .throwIfError();
          fields.add(SObjectFieldInfo.builder()
              .setName("CreatedDate")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(TypeInfos.DATE_TIME)
              .setCategory(Category.REGULAR)
              .build())
              .throwIfError();
          fields.add(SObjectFieldInfo.builder()
              .setName("NumberOfEmployees")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(TypeInfos.INTEGER)
              .setCategory(Category.REGULAR)
              .build())
              .throwIfError();
          return fields.resolve();
        }
      }))
      .buildResolved();

  /**
   * Contact has one field, a foreign key named Account of type ACCOUNT, so tests can traverse
   * Contact.Account to reach the Account fields above.
   */
  SObjectTypeInfo CONTACT = SObjectTypeInfo.builder()
      .setApexName("Contact")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
        @Override
        public FieldTable get(TypeInfo type) {
          FieldTable fields = new StandardFieldTable();
          fields.add(SObjectFieldInfo.builder()
              .setName("Account")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(type)
              .setType(ACCOUNT)
              .setCategory(Category.FOREIGN_KEY)
              .build())
              .throwIfError();
          return fields.resolve();
        }
      }))
      .buildResolved();

  /**
   * This constant and the next differ only in name and custom setting type, LIST here and
   * HIERARCHY there.
   */
  SObjectTypeInfo LIST_CUSTOM_SETTING = SObjectTypeInfo.builder()
      .setApexName("List_Custom_Setting__c")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setCustomSettingType(CustomSettingType.LIST)
          .build())
      .buildResolved();

  SObjectTypeInfo MAP_CUSTOM_SETTING = SObjectTypeInfo.builder()
      .setApexName("Map_Custom_Setting__c")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setCustomSettingType(CustomSettingType.HIERARCHY)
          .build())
      .buildResolved();

  /**
   * The Apex name carries the NamespaceA prefix and the namespace is set separately.
   * TestSymbolProvider registers this constant under getApexNameSansNamespace rather than
   * getApexName.
   */
  SObjectTypeInfo NAMESPACED_MAP_SETTING = SObjectTypeInfo.builder()
      .setApexName("NamespaceA_NS_Map_Custom_Setting__c")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .setCustomSettingType(CustomSettingType.HIERARCHY)
          .build())
      .setNamespace(Namespaces.create("NamespaceA"))
      .buildResolved();

  /**
   * The only field here built with setColumnInfo(false).
   */
  SObjectTypeInfo SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD = SObjectTypeInfo.builder()
      .setApexName("SObjectWithCustomDataTypeField__c")
      .setMetadata(SObjectMetadata.builder()
          .setLookupFieldPredicate(alwaysTrue())
          .build())
      .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
        @Override
        public FieldTable get(TypeInfo type) {
          FieldTable fields = new StandardFieldTable();
          // Unlike the other tables, this field takes its defining type from the constant
          // SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD and not from the type argument of get.
          fields.add(SObjectFieldInfo.builder()
              .setName("CustomDataTypeField__c")
              .setModifiers(ModifierGroups.GLOBAL)
              .setDefiningType(SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD)
              .setType(TypeInfos.STRING)
              .setCategory(Category.REGULAR)
              .setColumnInfo(false)
              .build());
          return fields.resolve();
        }
      }))
      .buildResolved();

  /**
   * Declared after ACCOUNT, so textual initialization order guarantees ACCOUNT is already assigned
   * when this list type is created.
   */
  GenericTypeInfo ACCOUNT_LIST = GenericTypeInfoFactory.createList(ACCOUNT);
}
