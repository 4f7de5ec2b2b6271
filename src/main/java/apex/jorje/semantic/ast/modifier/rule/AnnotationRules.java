/*
 * Fills the rule groups of the standard annotations, once, from register. Each call to annotation
 * takes the group the annotation type owns, adds the trust check for internal ones, then adds a
 * parameter check built from the AnnotationProperty list. Element lists and annotation-specific
 * rules are added after that. So for every annotation the trust error comes first, then parameter
 * errors, then the rules in the order listed. Rules read the declaration through ModifierContext
 * and answer a localized message or null.
 */
package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.semantic.ast.modifier.rule.AnnotationProperty.ValueType.BOOLEAN;
import static apex.jorje.semantic.ast.modifier.rule.AnnotationProperty.ValueType.INTEGER;
import static apex.jorje.semantic.ast.modifier.rule.AnnotationProperty.ValueType.STRING;
import static apex.jorje.semantic.ast.modifier.rule.AnnotationProperty.ValueType.VERSION;
import static apex.jorje.semantic.ast.modifier.rule.AnnotationProperty.property;
import static apex.jorje.semantic.ast.modifier.rule.Element.CLASS;
import static apex.jorje.semantic.ast.modifier.rule.Element.CONSTRUCTOR;
import static apex.jorje.semantic.ast.modifier.rule.Element.FIELD;
import static apex.jorje.semantic.ast.modifier.rule.Element.METHOD;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.cannotBe;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.definingTypeRequires;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.isTrue;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.requires;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.requiresAtLeast;
import static apex.jorje.semantic.ast.modifier.rule.ModifierRules.unsupported;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.ALLOW_CERTIFIED_APEX;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.API_VERSION;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.AURA_ENABLED;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.BATCHABLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.DEPRECATED;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.FUTURE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HIDDEN_FROM_DOC;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_DELETE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_GET;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_PATCH;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_POST;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.HTTP_PUT;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.INVOCABLE_METHOD;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.INVOCABLE_VARIABLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.IS_TEST;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.PERM_GUARD;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.PRIVATE_API;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.READ_ONLY;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REMOTE_ACTION;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.REST_RESOURCE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.SFDC_ONLY;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.TEST_SETUP;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.TEST_VISIBLE;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.USE_CONNECT_DESERIALIZER;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.USE_CONNECT_SERIALIZER;
import static apex.jorje.semantic.symbol.type.AnnotationTypeInfos.VISIBLE_API_VERSION;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.FINAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.GLOBAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PRIVATE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TEST_METHOD;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WEB_SERVICE;
import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.AnnotationParameter.AnnotationKeyValue;
import apex.jorje.data.ast.AnnotationParameter.AnnotationString;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.ast.modifier.rule.ModifierRuleGroup.Rule;
import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoEquivalence;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.Version;

import java.util.List;
import java.util.Map;

/**
 * The rule groups of the annotations. Each first checks the parameters written against the ones
 * the annotation accepts; the internal annotations before that need trusted source.
 */
final class AnnotationRules {

    /**
     * These are allowed on classes, methods, constructors and fields, and need a source whose
     * isTrusted answers true; none gets further rules.
     */
    private static final List<StandardAnnotationTypeInfo> INTERNAL = List.of(USE_CONNECT_SERIALIZER,
        USE_CONNECT_DESERIALIZER, VISIBLE_API_VERSION, BATCHABLE, SFDC_ONLY, PERM_GUARD, API_VERSION, HIDDEN_FROM_DOC,
        PRIVATE_API, ALLOW_CERTIFIED_APEX);
    /**
     * Each name yields two accepted limits values, so the loop adds ten values beside HEAP501MB:
     * 2xHeap, 3xHeap, 2xCPU and so on.
     */
    private static final String[] FUTURE_LIMITS = {"Heap", "CPU", "SOQL", "DML", "DMLRows"};

    private AnnotationRules() {
    }

    static void register() {
        // The whole limits parameter needs ENHANCED_FUTURES. The HEAP501MB value also needs
        // HEAP_LIMIT_501MB; the doubled and tripled values need nothing more.
        AnnotationProperty limits = property("limits", STRING).needs(PlaceholderOrgPerm.ENHANCED_FUTURES)
            .value("HEAP501MB", PlaceholderOrgPerm.HEAP_LIMIT_501MB);
        for (String limit : FUTURE_LIMITS) {
            limits.value("2x" + limit, null).value("3x" + limit, null);
        }
        // Future needs delay within 0 to 900, and a static void method; since the return type must
        // be void, unsupported ends up testing only parameter types against isFutureType.
        annotation(FUTURE, property("delay", INTEGER).needs(PlaceholderOrgPerm.ENHANCED_FUTURES).range(0, 900), limits,
                property("callout", BOOLEAN))
            .allow(METHOD).add(
                requires(FUTURE, METHOD, STATIC),
                c -> c.type().getBasicType() != BasicType.VOID
                    ? getLabel("method.does.not.support.return.type", FUTURE, c.type()) : null,
                c -> unsupported(c, FUTURE, RuleTypes::isFutureType));
        // Deprecated is accepted only beside global on the same declaration; the error names the
        // element kind.
        annotation(DEPRECATED).allow(CLASS, METHOD, CONSTRUCTOR, FIELD).add(
            c -> c.has(GLOBAL) ? null : getLabel("modifier.requires", DEPRECATED, c.element(), GLOBAL));
        // Checked per element: a field must be global or public, not static, and of an Aura type.
        // A method must be global or public and pass isAuraType for its return and parameter
        // types, and when not static it must fit auraGetter.
        annotation(AURA_ENABLED).allow(METHOD, FIELD).add(
            requiresAtLeast(AURA_ENABLED, FIELD, GLOBAL, PUBLIC),
            cannotBe(AURA_ENABLED, FIELD, STATIC),
            c -> c.element() == FIELD && !RuleTypes.isAuraType(c.type())
                ? getLabel("field.does.not.support.type", AURA_ENABLED, c.type()) : null,
            requiresAtLeast(AURA_ENABLED, METHOD, GLOBAL, PUBLIC),
            c -> c.element() == METHOD ? unsupported(c, AURA_ENABLED, RuleTypes::isAuraType) : null,
            c -> c.element() == METHOD && !c.has(STATIC) ? auraGetter(c) : null);
        // seeAllData is accepted only from V174 on. An IsTest class must be top level
        // (definingType is null only there), not virtual and not an Exception subtype;
        // testMethodRules then act on methods only.
        annotation(IS_TEST, property("seeAllData", BOOLEAN).since(Version.V174), property("isParallel", BOOLEAN),
                property("OnInstall", BOOLEAN))
            .allow(CLASS, METHOD).add(
                c -> c.element() == CLASS && c.definingType() != null
                    ? getLabel("modifier.not.on.top.level.type", IS_TEST) : null,
                cannotBe(IS_TEST, CLASS, VIRTUAL),
                c -> c.element() == CLASS && TypeInfoUtil.isSubtype(c.type(), TypeInfos.EXCEPTION)
                    ? getLabel("test.class.must.not.be.exception") : null)
            .add(ModifierRules.testMethodRules(IS_TEST));
        // TestSetup needs a static void method with no parameters in a test class. Neither the
        // class's IsTest nor that of any method in the class, this one included, may read
        // seeAllData as true; a class without IsTest passes, because seesAllData treats null as
        // false.
        annotation(TEST_SETUP, property("onInstall", BOOLEAN)).allow(METHOD).add(
            requires(TEST_SETUP, METHOD, STATIC),
            c -> TypeInfoUtil.isTestClass(c.definingType()) ? null : getLabel("modifier.requires",
                getLabel("modifier.illegal.defining.type.for", TEST_SETUP), METHOD, IS_TEST),
            c -> c.type().getBasicType() != BasicType.VOID ? getLabel("test.setup.must.return.void") : null,
            c -> c.parameterTypes().isEmpty() ? null : getLabel("test.setup.cannot.have.params"),
            c -> seesAllData(c.definingType().getModifiers().get(IS_TEST))
                ? getLabel("test.setup.cannot.have.defining.type.see.all.data") : null,
            c -> c.definingType().methods().all().stream().anyMatch(m -> seesAllData(m.getModifiers().get(IS_TEST)))
                ? getLabel("test.setup.cannot.have.see.all.data") : null);
        // Has no parameters and no rules beyond where it may be written, so any written parameter
        // is reported as not supported.
        annotation(TEST_VISIBLE).allow(CLASS, METHOD, CONSTRUCTOR, FIELD);
        // RestResource needs a source of at least V172 and a global class; its only parameter is
        // urlMapping.
        annotation(REST_RESOURCE, property("urlMapping", STRING)).allow(CLASS).add(
            minVersion(REST_RESOURCE, Version.V172),
            requires(REST_RESOURCE, CLASS, GLOBAL));
        // One loop builds the five HTTP groups, and each lambda captures its own http, so messages
        // name the right annotation.
        for (StandardAnnotationTypeInfo http : List.of(HTTP_GET, HTTP_POST, HTTP_PUT, HTTP_PATCH, HTTP_DELETE)) {
            // Example: an HttpGet method with one parameter fails the parameter rule, while an
            // HttpPost with one goes on to onePerType; rest types are judged with the access
            // evaluator.
            annotation(http).allow(METHOD).add(
                definingTypeRequires(http, REST_RESOURCE, METHOD),
                requires(http, METHOD, STATIC),
                requires(http, METHOD, GLOBAL),
                cannotBe(http, METHOD, TEST_METHOD),
                cannotBe(http, METHOD, FUTURE),
                c -> (http == HTTP_GET || http == HTTP_DELETE) && !c.parameterTypes().isEmpty()
                    ? getLabel("invalid.method.with.parameters", http) : null,
                onePerType(http),
                c -> unsupported(c, http, type -> RuleTypes.isRestType(type, c.access())));
        }
        // Checks version, then permission, access and static; the global-component check runs
        // last.
        annotation(REMOTE_ACTION).allow(METHOD).add(
            minVersion(REMOTE_ACTION, Version.V170),
            c -> c.access().hasRemoteActionPerm() ? null : getLabel("annotation.not.supported", REMOTE_ACTION),
            requiresAtLeast(REMOTE_ACTION, METHOD, GLOBAL, PUBLIC),
            requires(REMOTE_ACTION, METHOD, STATIC),
            c -> !c.has(GLOBAL) && c.access().isGlobalComponent(c.definingType().getApexName())
                ? getLabel("invalid.public.remote.action") : null);
        // Cannot sit in a trigger, must be global or public and static, not IsTest, take at most
        // one parameter, and be the first such method in its class. The last rule reports the
        // first parameter that invocableParameter rejects.
        annotation(INVOCABLE_METHOD, property("label", STRING), property("description", STRING)).allow(METHOD).add(
            c -> c.definingType().getUnitType() == UnitType.TRIGGER ? getLabel("invocable.method.class.only") : null,
            requiresAtLeast(INVOCABLE_METHOD, METHOD, GLOBAL, PUBLIC),
            requires(INVOCABLE_METHOD, METHOD, STATIC),
            c -> c.has(IS_TEST) ? getLabel("invocable.method.only") : null,
            c -> c.parameterTypes().size() > 1 ? getLabel("invocable.method.single.param") : null,
            onePerType(INVOCABLE_METHOD),
            c -> c.parameterTypes().stream().map(AnnotationRules::invocableParameter).filter(e -> e != null)
                .findFirst().orElse(null));
        // Allowed on plain fields only, in a type that is not private; the field must be global or
        // public, and neither static nor final.
        annotation(INVOCABLE_VARIABLE, property("label", STRING), property("description", STRING),
                property("required", BOOLEAN)).allow(FIELD).add(
            c -> c.isProperty() ? getLabel("modifier.is.not.allowed", INVOCABLE_VARIABLE, "properties") : null,
            c -> c.definingType().getModifiers().has(PRIVATE) ? getLabel("modifier.cannot.be",
                getLabel("modifier.illegal.defining.type.for", INVOCABLE_VARIABLE), FIELD, PRIVATE) : null,
            requiresAtLeast(INVOCABLE_VARIABLE, FIELD, GLOBAL, PUBLIC),
            cannotBe(INVOCABLE_VARIABLE, FIELD, STATIC),
            cannotBe(INVOCABLE_VARIABLE, FIELD, FINAL));
        // One method holds all of ReadOnly's logic.
        annotation(READ_ONLY).allow(METHOD).add(AnnotationRules::readOnly);
        // From here on, internal annotations get only the trust check and their parameter check;
        // VERSION parameters must name a known API version.
        annotation(SFDC_ONLY, property("value", BOOLEAN));
        annotation(PERM_GUARD, property("value", STRING));
        annotation(VISIBLE_API_VERSION, property("minApiVersion", VERSION), property("maxApiVersion", VERSION));
        annotation(BATCHABLE, property("messageSetName", STRING));
        annotation(API_VERSION, property("value", VERSION));
        // These five accept no parameters at all.
        for (StandardAnnotationTypeInfo internal : List.of(USE_CONNECT_SERIALIZER, USE_CONNECT_DESERIALIZER,
                HIDDEN_FROM_DOC, PRIVATE_API, ALLOW_CERTIFIED_APEX)) {
            annotation(internal);
        }
    }

    /** The group of the annotation, with the check of trust for internal ones and of its parameters. */
    private static ModifierRuleGroup annotation(StandardAnnotationTypeInfo type, AnnotationProperty... properties) {
        // This is the group the type owns, so whatever is added here is what validate later runs
        // for the annotation.
        ModifierRuleGroup group = type.getRuleGroup();
        if (INTERNAL.contains(type)) {
            // Trust is the first rule added, so it is reported before any parameter error.
            group.allow(CLASS, METHOD, CONSTRUCTOR, FIELD)
                .add(c -> c.isTrusted() ? null : getLabel("modifier.is.internal", type));
        }
        // Lookup ignores case, so delay and DELAY find the same property.
        Map<String, AnnotationProperty> byName = new CaseInsensitiveMap<>();
        for (AnnotationProperty property : properties) {
            byName.put(property.getName(), property);
        }
        // Added before the caller's rules, so a bad parameter is reported ahead of the element
        // rules.
        return group.add(c -> checkParameters(c, type, byName));
    }

    /** The first error of the parameters written on the annotation; a lone value is named value. */
    private static String checkParameters(ModifierContext c, StandardAnnotationTypeInfo type,
            Map<String, AnnotationProperty> properties) {
        // Finds the first written annotation that resolves to this type; orElseThrow fails if none
        // does.
        Modifier.Annotation annotation = c.modifiers().getWritten().stream()
            .filter(m -> m instanceof Modifier.Annotation a
                && TypeInfoTables.ANNOTATION_TYPES.get(a.name.value) == type)
            .map(Modifier.Annotation.class::cast).findFirst().orElseThrow();
        for (apex.jorje.data.ast.AnnotationParameter parameter : annotation.parameters) {
            // A parameter with no key is named value, so a bare string is checked against the
            // property called value.
            String name = parameter instanceof AnnotationKeyValue keyValue ? keyValue.key.value : "value";
            AnnotationProperty property = properties.get(name);
            // Parameters are checked in written order and the first error ends the scan. Example:
            // Future with a delay of 1000 gets the range error, and Future with a foo parameter
            // gets the not-supported error.
            String error = property == null ? getLabel("annotation.property.not.supported", name, type)
                : property.check(c, type, name, valueOf(parameter));
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    private static Object valueOf(apex.jorje.data.ast.AnnotationParameter parameter) {
        // A bare string parameter yields its String.
        if (parameter instanceof AnnotationString string) {
            return string.value;
        }
        AnnotationValue value = ((AnnotationKeyValue) parameter).value;
        // A keyed string yields its String; any other value yields Boolean true for a true value
        // and false otherwise.
        return value instanceof AnnotationValue.StringAnnotationValue string ? string.value
            : value instanceof AnnotationValue.TrueAnnotationValue;
    }

    private static Rule minVersion(StandardAnnotationTypeInfo type, Version version) {
        // Compares the version of the declaration's source. Example: RestResource on a class from
        // a source older than V172 fails, and the message gives the version in its external form.
        return c -> c.version().isLessThan(version)
            ? getLabel("modifier.min.version", type, c.element(), version.toExternal()) : null;
    }

    /** Only the first method of its type, in source order, may carry the annotation. */
    private static Rule onePerType(StandardAnnotationTypeInfo type) {
        // Only annotated methods with a real location earlier than this one count. So the first
        // annotated method passes and each later one fails; a method is never before itself.
        return c -> c.definingType().methods().all().stream()
            .anyMatch(m -> m.getModifiers().has(type) && isBefore(m.getLoc(), c.method().getLoc()))
            ? getLabel("invalid.multiple.methods.with.modifier", type) : null;
    }

    private static boolean isBefore(Loc loc, Loc other) {
        // Any location that is not a RealLoc answers false, so such a method neither blocks others
        // nor is blocked.
        return loc instanceof Loc.RealLoc a && other instanceof Loc.RealLoc b && a.startIndex < b.startIndex;
    }

    private static boolean seesAllData(ModifierOrAnnotation isTest) {
        // A missing IsTest counts as not seeing all data.
        return isTest != null && isTrue(isTest, "seeAllData");
    }

    /** A non-static AuraEnabled method is a getter, with no parameters, of no AuraEnabled field. */
    private static String auraGetter(ModifierContext c) {
        String name = c.method().getName();
        if (!c.parameterTypes().isEmpty()) {
            return getLabel("non.static.aura.method.cannot.have.params");
        } else if (!name.regionMatches(true, 0, "get", 0, 3)) {
            return getLabel("non.static.aura.method.must.begin.with.get");
        }
        // Example: getName gives the property Name, which fails when the class has an AuraEnabled
        // field named name in any case.
        String property = name.substring(3);
        return c.definingType().fields().all().stream()
            .anyMatch(f -> f.getModifiers().has(AURA_ENABLED) && f.getName().equalsIgnoreCase(property))
            ? getLabel("aura.duplicate.method.field", property) : null;
    }

    /** An invocable method takes a list, of a type with invocable variables when declared in source. */
    private static String invocableParameter(TypeInfo type) {
        // An unresolved type gives no error here.
        if (!type.isResolved()) {
            return null;
        } else if (type.getBasicType() != BasicType.LIST) {
            return getLabel("invocable.method.accepts.list.types", type);
        }
        // The element type of the list is its first type argument.
        TypeInfo element = type.getTypeArguments().get(0);
        // Example: List<String> passes because String is not a user type, while List<Foo> for a
        // user type Foo passes only when some field of Foo carries InvocableVariable.
        return !RuleTypes.isUserType(element) || element.fields().all().stream()
            .anyMatch(f -> f.getModifiers().has(INVOCABLE_VARIABLE)) ? null
            : getLabel("method.does.not.support.parameter.type", INVOCABLE_METHOD, type);
    }

    /**
     * ReadOnly needs webService or RemoteAction, except on the execute(SchedulableContext) of a
     * Schedulable class; on any other method of such a class, or such a method elsewhere, it is
     * not allowed.
     */
    private static String readOnly(ModifierContext c) {
        // Either one makes any method acceptable, before the Schedulable tests.
        if (c.has(WEB_SERVICE) || c.has(REMOTE_ACTION)) {
            return null;
        }
        boolean schedulable = TypeInfoUtil.isSubtype(c.definingType(), InternalTypeInfos.SYSTEM_SCHEDULABLE);
        // execute is matched by name ignoring case, with exactly one parameter equivalent to
        // SchedulableContext.
        boolean execute = c.method().getName().equalsIgnoreCase("execute") && c.parameterTypes().size() == 1
            && TypeInfoEquivalence.isEquivalent(c.parameterTypes().get(0),
                InternalTypeInfos.SYSTEM_SCHEDULABLE_CONTEXT);
        if (schedulable && execute) {
            return null;
        }
        // Example: another method of a Schedulable class, or execute(SchedulableContext) in a
        // class that is not Schedulable, gets invalid.read.only. Any other method reaches
        // requiresAtLeast, which always fails here, since the element is METHOD and neither
        // webService nor RemoteAction is present.
        return schedulable || execute ? getLabel("invalid.read.only")
            : requiresAtLeast(READ_ONLY, METHOD, WEB_SERVICE, REMOTE_ACTION).check(c);
    }
}
