/*
 * Implements SymbolProvider for tests by answering lookups from in-memory tables instead of a live
 * org. Static maps for built-in, flow interview, Visualforce component and SObject types are built
 * once and shared by every instance. Each instance also keeps its own mutable tables for extra
 * source files, extra types, labels and page references, which the add methods fill. Those add
 * calls must come before the lookups they should affect. find checks the extra source files first
 * and falls back to the extra types, which the constructor seeds with the built-ins.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.CodeUnit;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.common.DynamicTypeNameFactory;

import com.google.common.collect.Multimaps;
import com.google.common.collect.SetMultimap;

import java.util.Map;
import java.util.TreeSet;

import static apex.jorje.semantic.tester.TestSObjectTypeInfos.ACCOUNT;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.AGGREGATE_RESULT;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.BUSINESS_HOURS;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.CASE;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.CONTACT;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.KNOWLEDGE_ARTICLE_VERSION;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.LEAD;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.LIST_CUSTOM_SETTING;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.MAP_CUSTOM_SETTING;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.NAMESPACED_MAP_SETTING;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.OPPORTUNITY;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.USER;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.USER_PREFERENCE;
import static apex.jorje.semantic.tester.TestSObjectTypeInfos.USER_PROFILE_FEED;

public class TestSymbolProvider implements SymbolProvider {
  private static final Map<String, TypeInfo> BUILT_IN_TYPES =
      TypeInfoTables.bytecodeNameMap(TestStandardTypeInfos.class, TypeInfo.class);
  private static final Map<String, TypeInfo> FLOW_INTERVIEW_TYPES =
      TypeInfoTables.bytecodeNameMap(TestFlowInterviewTypeInfos.class, TypeInfo.class);
  /**
   * Keys are Apex names in a case-insensitive map, so a lookup for "account" also finds ACCOUNT.
   */
  private static final Map<String, TypeInfo> SOBJECT_TYPES = CaseInsensitiveMap.<TypeInfo>builder()
      .put(ACCOUNT.getApexName(), ACCOUNT)
      .put(AGGREGATE_RESULT.getApexName(), AGGREGATE_RESULT)
      .put(USER.getApexName(), USER)
      .put(BUSINESS_HOURS.getApexName(), BUSINESS_HOURS)
      .put(USER_PREFERENCE.getApexName(), USER_PREFERENCE)
      .put(USER_PROFILE_FEED.getApexName(), USER_PROFILE_FEED)
      .put(OPPORTUNITY.getApexName(), OPPORTUNITY)
      .put(CASE.getApexName(), CASE)
      .put(CONTACT.getApexName(), CONTACT)
      .put(KNOWLEDGE_ARTICLE_VERSION.getApexName(), KNOWLEDGE_ARTICLE_VERSION)
      .put(LEAD.getApexName(), LEAD)
      .put(LIST_CUSTOM_SETTING.getApexName(), LIST_CUSTOM_SETTING)
      .put(MAP_CUSTOM_SETTING.getApexName(), MAP_CUSTOM_SETTING)
      .put(NAMESPACED_MAP_SETTING.getApexNameSansNamespace(), NAMESPACED_MAP_SETTING)
      .put(SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD.getApexName(), SOBJECT_WITH_CUSTOM_DATA_TYPE_FIELD)
      .build();
  private static final Map<String, TypeInfo> VF_COMPONENT_TYPES =
      TypeInfoTables.bytecodeNameMap(TestVfTypeInfos.class, TypeInfo.class);

  /**
   * Source files keyed by known name, each compiled lazily the first time find asks for it.
   */
  private final Map<String, AdditionalFile> additionalFiles = new CaseInsensitiveMap<>();
  private final Map<String, TypeInfo> additionalTypes = new CaseInsensitiveMap<>();
  private final SetMultimap<String, String> labels;
  private final Map<String, String> pageReferences;

  public TestSymbolProvider() {
    // Copying the built-ins in lets find resolve them, and addAdditionalTypes can replace any of
    // them by putting a type with the same bytecode name.
    additionalTypes.putAll(BUILT_IN_TYPES);
    // Namespace keys are case-insensitive, and each namespace's names go into a TreeSet ordered by
    // String.CASE_INSENSITIVE_ORDER. As a result, adding "Greeting" and "greeting" keeps only one
    // entry, and contains matches either spelling.
    labels = Multimaps.newSetMultimap(new CaseInsensitiveMap<>(), () -> new TreeSet<>(String.CASE_INSENSITIVE_ORDER));
    pageReferences = new CaseInsensitiveMap<>();
  }

  /**
   * Parsed code units are ignored, since this provider keeps no record of them.
   */
  public void reportParsed(CodeUnit codeUnit) {}

  /**
   * A source file registered under fullName wins over an additional type with the same name. Only
   * when no such file exists is additionalTypes consulted.
   */
  public TypeInfo find(SymbolResolver symbols, TypeInfo referencingType, String fullName) {
    AdditionalFile file = additionalFiles.get(fullName);
    return file != null
        ? file.getType(symbols, fullName)
        : additionalTypes.get(fullName);
  }

  @Override
  public TypeInfo getVfComponentType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
    // The full name comes from DynamicTypeNameFactory and is looked up only in the static map, so
    // instance state never affects this result.
    String fullName = DynamicTypeNameFactory.createVfComponent(namespace, name);
    return VF_COMPONENT_TYPES.get(fullName);
  }

  @Override
  public TypeInfo getFlowInterviewType(SymbolResolver symbols, TypeInfo referencingType, Namespace namespace, String name) {
    String fullName = DynamicTypeNameFactory.createFlowInterview(namespace, name);
    return FLOW_INTERVIEW_TYPES.get(fullName);
  }

  @Override
  public TypeInfo getSObjectType(TypeInfo referencingType, String name) {
    // Both referencingType and any namespace are ignored here. The name alone is looked up
    // case-insensitively in SOBJECT_TYPES.
    return SOBJECT_TYPES.get(name);
  }

  public String getPageReference(TypeInfo referencingType, String name) {
    return pageReferences.get(name);
  }

  public boolean hasLabelField(TypeInfo referencingType, Namespace namespace, String name) {
    // The namespace's toString form is used as the key. A Guava multimap returns an empty set for
    // an unknown key, so an unregistered namespace yields false rather than an error.
    return labels.get(namespace.toString()).contains(name);
  }

  public void addLabelField(String namespace, String name) {
    labels.put(namespace, name);
  }

  public void addPageReference(String name, String value) {
    pageReferences.put(name, value);
  }

  /**
   * Files are keyed by getKnownName, so a later file with the same name replaces an earlier one.
   * The method returns this so calls can be chained.
   */
  public TestSymbolProvider addAdditionalFiles(SourceFile... additionalFiles) {
    for (SourceFile sourceFile : additionalFiles) {
      this.additionalFiles.put(sourceFile.getKnownName(), new AdditionalFile(sourceFile));
    }
    return this;
  }

  public TestSymbolProvider addAdditionalTypes(TypeInfo... types) {
    for (TypeInfo type : types) {
      // Types are keyed by bytecode name, so a type added here can replace a built-in one with the
      // same name.
      additionalTypes.put(type.getBytecodeName(), type);
    }
    return this;
  }

  private static class AdditionalFile {
    private final SourceFile sourceFile;
    /**
     * Stays null until the first getType call succeeds in producing a type.
     */
    private TypeInfo type;

    public AdditionalFile(SourceFile sourceFile) {
      this.sourceFile = sourceFile;
    }

    // Attaches the source lazily on first lookup and caches the resulting type
    public TypeInfo getType(SymbolResolver symbols, String fullNameLower) {
      // Once the type is set, later calls return it unchanged even if fullNameLower differs. If
      // attachAdditionalSource returns null, the next call attaches the source again.
      return type == null
          ? type = symbols.getCompilerService().attachAdditionalSource(symbols, sourceFile, fullNameLower)
          : type;
    }
  }
}
