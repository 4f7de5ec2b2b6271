/*
 * validate sorts the written modifiers into keywords and annotations, reporting unknown and
 * duplicate ones through the scope as it goes. It passes the combined list to firstError, whose
 * single message marks the declaration invalid. The static block fills every keyword's rule group
 * and then calls AnnotationRules.register, so all groups are complete before ModifierRules is
 * first used. The Rule factories here test the element first, which lets one group hold rules for
 * several elements.
 */
package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.semantic.ast.modifier.rule.Element.CLASS;
import static apex.jorje.semantic.ast.modifier.rule.Element.CONSTRUCTOR;
import static apex.jorje.semantic.ast.modifier.rule.Element.FIELD;
import static apex.jorje.semantic.ast.modifier.rule.Element.LOCAL;
import static apex.jorje.semantic.ast.modifier.rule.Element.METHOD;
import static apex.jorje.semantic.ast.modifier.rule.Element.PARAMETER;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.ABSTRACT;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.FINAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.GLOBAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.OVERRIDE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PRIVATE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PROTECTED;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TEST_METHOD;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.TRANSIENT;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.VIRTUAL;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WEB_SERVICE;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WITHOUT_SHARING;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.WITH_SHARING;
import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.data.Loc;
import apex.jorje.data.ast.Modifier;
import apex.jorje.semantic.ast.modifier.AnnotationParameter;
import apex.jorje.semantic.ast.modifier.ModifierOrAnnotation;
import apex.jorje.semantic.ast.modifier.rule.ModifierRuleGroup.Rule;
import apex.jorje.semantic.ast.visitor.ValidationScope;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.ModifierOrAnnotationTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.common.TypeInfoUtil;
import apex.jorje.services.Version;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Checks the modifiers and annotations of a declaration. Duplicates and unknown annotations are
 * all reported; then at most one rule error: a modifier not allowed on the element, more than one
 * access modifier, a top-level type neither public nor global, or the first error of the rule
 * groups, keywords (and the global that webService implies) before annotations, each in the order
 * written. This class fills the rule groups of the keywords; AnnotationRules those of annotations.
 */
public final class ModifierRules {

    /** From this version, testMethod and @IsTest methods must be declared in a test class. */
    private static final Version TEST_CLASS_REQUIRED = Version.V184;
    /**
     * Used both to allow the four access modifiers and to count them in firstError.
     */
    private static final List<ModifierTypeInfo> ACCESS = List.of(GLOBAL, PUBLIC, PROTECTED, PRIVATE);
    /** Properties also take what makes their accessors overridable. */
    private static final Set<ModifierTypeInfo> PROPERTY_MODIFIERS = Set.of(VIRTUAL, ABSTRACT, OVERRIDE);

    static {
        // All four may be written on classes, methods, constructors and fields.
        for (ModifierTypeInfo access : ACCESS) {
            access.getRuleGroup().allow(CLASS, METHOD, CONSTRUCTOR, FIELD);
        }
        // In order: a nested global class needs a global enclosing type, members need a global
        // defining type, and fields may not sit in an SfdcOnly type. Then method types must pass
        // isGlobal, and the deprecation rule runs last.
        GLOBAL.getRuleGroup().add(
            c -> c.element() == CLASS && c.definingType() != null && !c.definingType().getModifiers().has(GLOBAL)
                ? getLabel("modifier.requires", getLabel("enclosing.type.for", GLOBAL, c.kind()), CLASS, GLOBAL) : null,
            definingTypeRequires(GLOBAL, GLOBAL, METHOD, CONSTRUCTOR, FIELD),
            c -> c.element() == FIELD && isSfdcOnly(c.definingType())
                ? getLabel("sfdc.only.cannot.have.global.fields") : null,
            c -> c.element() == METHOD ? unsupported(c, GLOBAL, RuleTypes::isGlobal) : null,
            ModifierRules::deprecatedTypes);
        // Protected members are refused inside an anonymous type.
        PROTECTED.getRuleGroup().add(anonymousDefiningType(PROTECTED, METHOD, CONSTRUCTOR, FIELD));
        // Static members are allowed only in a top-level type, and a static method can be neither
        // override nor abstract.
        STATIC.getRuleGroup().allow(METHOD, FIELD).add(
            c -> c.definingType().getEnclosingType() != null
                ? getLabel("modifier.not.in.top.level.type", STATIC, c.element()) : null,
            cannotBe(STATIC, METHOD, OVERRIDE),
            cannotBe(STATIC, METHOD, ABSTRACT));
        // Classes and methods are listed only to report that they are final by default, so final
        // passes only on fields, parameters and locals.
        FINAL.getRuleGroup().allow(CLASS, METHOD, FIELD, PARAMETER, LOCAL).add(
            c -> c.element() == CLASS || c.element() == METHOD ? getLabel("modifier.is.by.default", c.element(), FINAL)
                : null);
        // An abstract method needs an abstract defining type. Abstract with virtual gets the
        // by-default message. In a global type an abstract method must also be global, and it
        // cannot be Deprecated.
        ABSTRACT.getRuleGroup().allow(CLASS, METHOD).add(
            definingTypeRequires(ABSTRACT, ABSTRACT, METHOD),
            c -> c.has(VIRTUAL) ? getLabel("modifier.is.by.default", ABSTRACT, VIRTUAL) : null,
            c -> c.element() == METHOD && c.definingType().getModifiers().has(GLOBAL) && !c.has(GLOBAL)
                ? getLabel("modifier.requires", getLabel("defining.type.requires", GLOBAL, ABSTRACT), METHOD, GLOBAL)
                : null,
            cannotBe(ABSTRACT, METHOD, AnnotationTypeInfos.DEPRECATED));
        // A virtual class nested in an anonymous type gets the by-default error, and a virtual
        // method may not be declared in one.
        VIRTUAL.getRuleGroup().allow(CLASS, METHOD).add(
            c -> c.element() == CLASS && isAnonymous(c.definingType())
                ? getLabel("modifier.is.by.default", UnitType.CLASS, VIRTUAL) : null,
            anonymousDefiningType(VIRTUAL, METHOD));
        // These keywords carry no rules beyond where they may be written.
        OVERRIDE.getRuleGroup().allow(METHOD);
        TRANSIENT.getRuleGroup().allow(FIELD);
        WITH_SHARING.getRuleGroup().allow(CLASS);
        WITHOUT_SHARING.getRuleGroup().allow(CLASS);
        // webService needs a global defining type and a static method, and may carry no
        // Deprecated, on itself or on its defining type.
        WEB_SERVICE.getRuleGroup().allow(METHOD, FIELD).add(
            definingTypeRequires(WEB_SERVICE, GLOBAL, METHOD, FIELD),
            requires(WEB_SERVICE, METHOD, STATIC),
            cannotBe(WEB_SERVICE, METHOD, AnnotationTypeInfos.DEPRECATED),
            cannotBe(WEB_SERVICE, FIELD, AnnotationTypeInfos.DEPRECATED),
            c -> c.definingType().getModifiers().has(AnnotationTypeInfos.DEPRECATED)
                ? getLabel("modifier.illegal.defining.type.for",
                    getLabel("modifier.cannot.be", WEB_SERVICE, c.element(), AnnotationTypeInfos.DEPRECATED)) : null);
        TEST_METHOD.getRuleGroup().allow(METHOD).add(testMethodRules(TEST_METHOD));
        // Runs last, filling the annotation groups during this same class initialization.
        AnnotationRules.register();
    }

    private ModifierRules() {
    }

    /** Checks a declaration's modifiers, reporting rule errors at the location. */
    public static void validate(ModifierContext context, Loc loc, ValidationScope scope) {
        // Separate lists put keywords before annotations whatever the written order.
        List<ModifierOrAnnotationTypeInfo> keywords = new ArrayList<>();
        List<ModifierOrAnnotationTypeInfo> annotations = new ArrayList<>();
        for (Modifier modifier : context.modifiers().getWritten()) {
            ModifierOrAnnotationTypeInfo type = typeOf(modifier);
            // An unresolved annotation takes no part in the rules; it is reported only when
            // written without parameters.
            if (type == null) {
                Modifier.Annotation annotation = (Modifier.Annotation) modifier;
                if (annotation.parameters.isEmpty()) {
                    scope.error(modifier.loc, "invalid.unresolved.annotation", annotation.name.value);
                }
            } else if (keywords.contains(type) || annotations.contains(type)) {
                // The second of two equal types is reported and dropped, so each group runs once
                // per declaration.
                scope.error(modifier.loc, "duplicate.modifier", type);
            } else {
                (type instanceof ModifierTypeInfo ? keywords : annotations).add(type);
            }
        }
        // GLOBAL is appended after the written keywords, so its rules run and it counts as an
        // access modifier. Example: webService private then has two access modifiers and fails
        // with declarations.single.scope.
        if (keywords.contains(WEB_SERVICE) && !keywords.contains(GLOBAL)) {
            keywords.add(GLOBAL);
        }
        keywords.addAll(annotations);
        // Only this first rule error is recorded, at the declaration's location; the errors above
        // were reported at each modifier's own location.
        String error = firstError(context, keywords);
        if (error != null) {
            scope.getErrors().markInvalid(loc, error);
        }
    }

    private static String firstError(ModifierContext context, List<ModifierOrAnnotationTypeInfo> types) {
        Element element = context.element();
        for (ModifierOrAnnotationTypeInfo type : types) {
            // Every type passes the element test before any group runs; properties may also take
            // virtual, abstract and override.
            if (!type.getRuleGroup().isAllowed(element)
                    && !(context.isProperty() && PROPERTY_MODIFIERS.contains(type))) {
                return getLabel("modifier.is.not.allowed", type, element);
            }
        }
        // Example: public private on a method counts two and fails, even though both are allowed
        // on methods.
        if (types.stream().filter(ACCESS::contains).count() > 1) {
            return getLabel("declarations.single.scope");
        }
        // A top-level type with neither public nor global fails unless it carries IsTest.
        if (element == CLASS && context.definingType() == null && !context.has(PUBLIC) && !context.has(GLOBAL)
                && !context.has(AnnotationTypeInfos.IS_TEST)) {
            return getLabel("toplevel.must.be.public.or.global");
        }
        for (ModifierOrAnnotationTypeInfo type : types) {
            String error = type.getRuleGroup().check(context);
            if (error != null) {
                return error;
            }
        }
        return null;
    }

    private static ModifierOrAnnotationTypeInfo typeOf(Modifier modifier) {
        // Keywords resolve by keyword text and annotations by name; either lookup can give null.
        return modifier instanceof Modifier.KeywordModifier
            ? TypeInfoTables.MODIFIER_TYPES.get(((Modifier.KeywordModifier) modifier).keyword.text)
            : TypeInfoTables.ANNOTATION_TYPES.get(((Modifier.Annotation) modifier).name.value);
    }

    /** The rules of testMethod and of @IsTest on methods: top-level test classes, no parameters. */
    static Rule[] testMethodRules(ModifierOrAnnotationTypeInfo test) {
        // Each rule tests for METHOD first, so the IsTest group, which is also allowed on classes,
        // can share these. From TEST_CLASS_REQUIRED on, the defining type must be a test class;
        // older sources skip that rule.
        return new Rule[] {
            c -> c.element() == METHOD && c.definingType().getEnclosingType() != null
                ? getLabel("modifier.not.in.top.level.type", test, METHOD) : null,
            c -> c.element() == METHOD && !c.version().isLessThan(TEST_CLASS_REQUIRED)
                && !TypeInfoUtil.isTestClass(c.definingType())
                ? getLabel("modifier.requires", getLabel("modifier.illegal.defining.type.for", test), METHOD,
                    AnnotationTypeInfos.IS_TEST) : null,
            c -> c.element() == METHOD && !c.parameterTypes().isEmpty()
                ? getLabel("test.method.cannot.have.params") : null
        };
    }

    /** On the elements, the subject needs the modifier. */
    static Rule requires(ModifierOrAnnotationTypeInfo subject, Element element, ModifierOrAnnotationTypeInfo needed) {
        // Example: requires(FUTURE, METHOD, STATIC) fails for a Future method without static and
        // passes on any other element.
        return c -> c.element() == element && !c.has(needed) ? getLabel("modifier.requires", subject, element, needed)
            : null;
    }

    /** On the element, the subject needs one of the modifiers, listed in this order. */
    static Rule requiresAtLeast(ModifierOrAnnotationTypeInfo subject, Element element,
            ModifierOrAnnotationTypeInfo... needed) {
        List<ModifierOrAnnotationTypeInfo> any = List.of(needed);
        // Passes when any one of the modifiers is present; the message lists them joined with ", "
        // in the order given.
        return c -> c.element() == element && any.stream().noneMatch(c::has)
            ? getLabel("modifier.requires.at.least", subject, element,
                any.stream().map(Object::toString).collect(Collectors.joining(", "))) : null;
    }

    /** On the element, the subject excludes the modifier. */
    static Rule cannotBe(ModifierOrAnnotationTypeInfo subject, Element element, ModifierOrAnnotationTypeInfo excluded) {
        return c -> c.element() == element && c.has(excluded)
            ? getLabel("modifier.cannot.be", subject, element, excluded) : null;
    }

    /** On the elements, the subject needs its defining type to carry the modifier. */
    static Rule definingTypeRequires(ModifierOrAnnotationTypeInfo subject, ModifierOrAnnotationTypeInfo needed,
            Element... elements) {
        List<Element> on = List.of(elements);
        // definingType is read only when the element is listed.
        return c -> on.contains(c.element()) && !c.definingType().getModifiers().has(needed)
            ? getLabel("modifier.requires", getLabel("modifier.illegal.defining.type.for", subject), c.element(),
                needed) : null;
    }

    /** The return type, unless void, and the parameter types of a method must pass the test of the subject. */
    static String unsupported(ModifierContext c, ModifierOrAnnotationTypeInfo subject,
            Predicate<TypeInfo> supported) {
        // The return type comes first: a non-void return type that fails is reported, and the
        // parameters are not examined.
        if (c.type().getBasicType() != BasicType.VOID && !supported.test(c.type())) {
            return getLabel("method.does.not.support.return.type", subject, c.type());
        }
        return c.parameterTypes().stream().filter(supported.negate()).findFirst()
            .map(type -> getLabel("method.does.not.support.parameter.type", subject, type)).orElse(null);
    }

    /** A global method or field naming a deprecated type must be deprecated itself. */
    private static String deprecatedTypes(ModifierContext c) {
        // Declarations already Deprecated, and elements other than methods and fields, pass.
        if (c.has(AnnotationTypeInfos.DEPRECATED) || c.element() != METHOD && c.element() != FIELD) {
            return null;
        } else if (c.element() == FIELD) {
            // A field is judged by its type alone.
            return RuleTypes.isDeprecated(c.type()) ? getLabel("global.deprecate.if.type.deprecated", c.type()) : null;
        } else if (RuleTypes.isDeprecated(c.type())) {
            return getLabel("global.deprecate.if.return.deprecated", c.type());
        }
        // A method whose return type is not deprecated is then judged by its first deprecated
        // parameter type.
        return c.parameterTypes().stream().filter(RuleTypes::isDeprecated).findFirst()
            .map(type -> getLabel("global.deprecate.if.parameter.deprecated", type)).orElse(null);
    }

    private static Rule anonymousDefiningType(ModifierTypeInfo modifier, Element... elements) {
        List<Element> on = List.of(elements);
        // isAnonymous answers false for a null definingType, so top-level classes pass.
        return c -> on.contains(c.element()) && isAnonymous(c.definingType())
            ? getLabel("modifier.illegal.defining.type", modifier, UnitType.ANONYMOUS) : null;
    }

    private static boolean isAnonymous(TypeInfo type) {
        return type != null && type.getUnitType() == UnitType.ANONYMOUS;
    }

    /** The type is @SfdcOnly, its value not false. */
    private static boolean isSfdcOnly(TypeInfo type) {
        ModifierOrAnnotation sfdcOnly = type.getModifiers().get(AnnotationTypeInfos.SFDC_ONLY);
        // Holds only when the annotation is present and its value parameter reads true; an
        // SfdcOnly written without value does not count.
        return sfdcOnly != null && isTrue(sfdcOnly, "value");
    }

    /** The annotation's parameter reads true. */
    static boolean isTrue(ModifierOrAnnotation annotation, String parameter) {
        AnnotationParameter value = annotation.getParameter(parameter);
        // The value is read through GET_VALUE and compared with "true" ignoring case; a missing
        // parameter reads false.
        return value != null && "true".equalsIgnoreCase(value.getValue().match(AnnotationParameter.GET_VALUE));
    }
}
