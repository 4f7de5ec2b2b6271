/*
 * Holds the individual type-name rules as singletons. Each reads a name with one fixed number of
 * parts (LabelNamespace excepted) and returns null when it finds nothing. Most rules build a
 * lower-cased, slash-separated key and pass it to find, which checks this compilation's types
 * before the symbol provider's. The inner-class rules for the current and enclosing class use get
 * instead, so they see only types of this compilation. Others return fixed internal types, or ask
 * the symbol provider for SObject, flow interview and Visualforce component types.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.API;
import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.toInnerTypeLower;
import static apex.jorje.semantic.symbol.type.naming.TypeNameUtil.toNamespaceLower;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfo;
import apex.jorje.semantic.symbol.type.CodeUnitDetails;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.naming.TypeNameUtil;
import apex.jorje.services.Version;

import java.util.List;
import java.util.Locale;

/**
 * The rules that read type names, by number of name parts. Keys are lower-cased; keywords match
 * in any case.
 */
public final class TypeNameResolveRules {

    private TypeNameResolveRules() {
    }

    /** A rule for names of exactly one number of parts; any other count is a caller error. */
    private abstract static class Parts extends TypeNameResolveRule {
        /**
         * The number of parts this rule accepts; the final lookup enforces it before delegating to
         * the array form.
         */
        private final int count;

        Parts(int count) {
            this.count = count;
        }

        Parts(int count, Version minVersion, Version maxVersion) {
            super(minVersion, maxVersion);
            this.count = count;
        }

        @Override
        public final TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, List<String> typeName) {
            // Thrown explicitly as an AssertionError, so a count mismatch surfaces even when
            // assertions are disabled.
            if (typeName.size() != count) {
                throw new AssertionError(getClass().getSimpleName() + " takes " + count + " name parts: " + typeName);
            }
            // The list is copied to an array so subclasses can index parts by position; its length
            // always equals count here.
            return lookup(impl, referencingType, typeName.toArray(new String[0]));
        }

        abstract TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts);
    }

    private static boolean is(String part, String keyword) {
        // Case-insensitive match for keywords such as system, schema, flow and label, so
        // SYSTEM.Label matches as well.
        return part.equalsIgnoreCase(keyword);
    }

    private static String lower(String... segments) {
        // Joins the segments with slashes and lower-cases them in the root locale, so keys do not
        // depend on the JVM default locale (for example a Turkish dotted i). Example:
        // lower("system", "Foo") gives system/foo.
        return String.join("/", segments).toLowerCase(Locale.ROOT);
    }

    /** The first of the keys that find knows. */
    private static TypeInfo findFirst(StandardSymbolResolver impl, TypeInfo referencingType, String... keys) {
        // Keys are tried in the order given, so an earlier namespace wins when a name exists in
        // several.
        for (String key : keys) {
            TypeInfo type = impl.find(referencingType, key);
            if (type != null) {
                return type;
            }
        }
        return null;
    }

    private static Namespace namespaceOf(TypeInfo type) {
        // A type without a namespace is treated as the empty namespace rather than as null.
        return type.getNamespace() == null ? Namespaces.EMPTY : type.getNamespace();
    }

    /** Integer, String, void and the other types the compiler defines itself, from their first version. */
    public static final class NamedScalarOrVoid extends Parts {
        /**
         * A rule holds no state beyond its window, so one shared instance serves every lookup.
         */
        public static final NamedScalarOrVoid INSTANCE = new NamedScalarOrVoid();

        private NamedScalarOrVoid() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The part is handed to the table as written; any case folding is left to that table.
            TypeInfo type = TypeInfoTables.TYPES_BY_APEX_NAME.get(parts[0]);
            CodeUnitDetails details = referencingType.getCodeUnitDetails();
            // Without code unit details the version is null, and every compiler-defined type is
            // accepted.
            Version version = details == null ? null : details.getVersion();
            // A type newer than the referencing source stays hidden: when its basic type's minimum
            // version is greater than the source version, null is returned.
            return type == null || version != null && type.getBasicType().getMinVersion().isGreaterThan(version)
                ? null : type;
        }
    }

    /** A type parameter of the referencing type, out of reach in a static context. */
    public static final class ArgumentType extends Parts {
        public static final ArgumentType INSTANCE = new ArgumentType();

        private ArgumentType() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // In a static context type parameters are never visible, so the rule gives up before
            // looking.
            if (impl.staticContext().isStatic()) {
                return null;
            }
            // Only ArgumentTypeInfo entries count, matched case-insensitively by Apex name; the
            // first match wins.
            return referencingType.getTypeArguments().stream()
                .filter(type -> type instanceof ArgumentTypeInfo && is(type.getApexName(), parts[0]))
                .findFirst().orElse(null);
        }
    }

    /**
     * An inner type of the referencing type itself, written by its simple name.
     */
    public static final class InnerClassOfCurrentClass extends Parts {
        public static final InnerClassOfCurrentClass INSTANCE = new InnerClassOfCurrentClass();

        private InnerClassOfCurrentClass() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The key is the referencing type's erased bytecode name with the part added as an
            // inner type, and it goes through get, so only types of this compilation are found.
            return impl.get(toInnerTypeLower(TypeNameUtil.erasedBytecodeName(referencingType), parts[0]));
        }
    }

    /**
     * An inner type of the directly enclosing type, written by its simple name.
     */
    public static final class InnerClassOfEnclosingClass extends Parts {
        public static final InnerClassOfEnclosingClass INSTANCE = new InnerClassOfEnclosingClass();

        private InnerClassOfEnclosingClass() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // A top-level referencing type has no enclosing type, so nothing is found; only one
            // level outward is tried.
            TypeInfo enclosing = referencingType.getEnclosingType();
            return enclosing == null ? null
                : impl.get(toInnerTypeLower(TypeNameUtil.erasedBytecodeName(enclosing), parts[0]));
        }
    }

    /** An inner type of a super type, nearest first. */
    public static final class InnerClassOfParentClass extends Parts {
        public static final InnerClassOfParentClass INSTANCE = new InnerClassOfParentClass();

        private InnerClassOfParentClass() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Starts at the direct super type, not the referencing type, and uses find, so inner
            // types of parents known only to the symbol provider are found too.
            for (TypeInfo parent = referencingType.parents().superType(); parent != null;
                    parent = parent.parents().superType()) {
                TypeInfo type = impl.find(referencingType,
                    toInnerTypeLower(TypeNameUtil.erasedBytecodeName(parent), parts[0]));
                if (type != null) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * A top-level type of the referencing type's namespace, written by its simple name.
     */
    public static final class TopLevelUdtInSameNamespace extends Parts {
        public static final TopLevelUdtInSameNamespace INSTANCE = new TopLevelUdtInSameNamespace();

        private TopLevelUdtInSameNamespace() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return impl.find(referencingType, toNamespaceLower(referencingType.getNamespace(), parts[0]));
        }
    }

    /** A built-in type of the System or Schema namespace, or of no namespace, written alone. */
    public static final class BuiltInMethodNamespace extends Parts {
        public static final BuiltInMethodNamespace INSTANCE = new BuiltInMethodNamespace();

        private BuiltInMethodNamespace() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Order matters: System shadows Schema, which shadows the bare API prefix, for a name
            // present in more than one of them.
            return findFirst(impl, referencingType, lower(API, "system", parts[0]), lower(API, "schema", parts[0]),
                lower(API, parts[0]));
        }
    }

    /** As BuiltInMethodNamespace, and the built-in exceptions too. */
    public static final class BuiltInSystemSchema extends Parts {
        public static final BuiltInSystemSchema INSTANCE = new BuiltInSystemSchema();

        private BuiltInSystemSchema() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Exceptions are tried after System and before Schema, so a built-in exception beats a
            // Schema type of the same name.
            return findFirst(impl, referencingType, lower(API, "system", parts[0]), lower(API, "exception", parts[0]),
                lower(API, "schema", parts[0]), lower(API, parts[0]));
        }
    }

    /** A type compiled from source into the System namespace. */
    public static final class FileBaseSystemNamespace extends Parts {
        public static final FileBaseSystemNamespace INSTANCE = new FileBaseSystemNamespace();

        private FileBaseSystemNamespace() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Unlike the built-in rules, the key has no API prefix; for example Foo gives
            // system/foo.
            return impl.find(referencingType, lower("system", parts[0]));
        }
    }

    /** A type compiled from source into the Schema namespace. */
    public static final class FileBaseSchemaNamespace extends Parts {
        public static final FileBaseSchemaNamespace INSTANCE = new FileBaseSchemaNamespace();

        private FileBaseSchemaNamespace() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return impl.find(referencingType, lower("schema", parts[0]));
        }
    }

    /**
     * An SObject type named by the single part, resolved by the symbol provider for the
     * referencing type.
     */
    public static final class SObject extends Parts {
        public static final SObject INSTANCE = new SObject();

        private SObject() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return impl.getSymbolProvider().getSObjectType(referencingType, parts[0]);
        }
    }

    /** Before V146 ArrayException was the internal list exception. */
    public static final class Pre146ArrayException extends Parts {
        public static final Pre146ArrayException INSTANCE = new Pre146ArrayException();

        private Pre146ArrayException() {
            // Applies from the earliest version up to V144 inclusive.
            super(1, null, Version.V144);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Returns a fixed internal type instead of asking find.
            return is(parts[0], "arrayexception") ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * In the same version window as Pre146ArrayException, ListException maps to the same internal
     * type.
     */
    public static final class Pre146ListException extends Parts {
        public static final Pre146ListException INSTANCE = new Pre146ListException();

        private Pre146ListException() {
            super(1, null, Version.V144);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return is(parts[0], "listexception") ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /** ArrayException is another name of ListException. */
    public static final class ArrayException extends Parts {
        public static final ArrayException INSTANCE = new ArrayException();

        private ArrayException() {
            super(1);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Redirects to the built-in ListException key, so both names resolve to one type.
            return is(parts[0], "arrayexception") ? impl.find(referencingType, lower(API, "exception", "listexception"))
                : null;
        }
    }

    /** Outer.Inner in the referencing type's namespace. */
    public static final class InnerClassInSameNamespace extends Parts {
        public static final InnerClassInSameNamespace INSTANCE = new InnerClassInSameNamespace();

        private InnerClassInSameNamespace() {
            super(2);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Example: Outer.Inner is first combined into an inner-type key, which is then
            // prefixed with the referencing type's namespace.
            return impl.find(referencingType,
                toNamespaceLower(referencingType.getNamespace(), toInnerTypeLower(parts[0], parts[1])));
        }
    }

    /**
     * Two-part System.ArrayException in the same early window, also mapped to the internal array
     * exception.
     */
    public static final class Pre146SystemArrayException extends Parts {
        public static final Pre146SystemArrayException INSTANCE = new Pre146SystemArrayException();

        private Pre146SystemArrayException() {
            super(2, null, Version.V144);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return is(parts[0], "system") && is(parts[1], "arrayexception") ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /**
     * System.ListException, likewise mapped to the internal array exception in that window.
     */
    public static final class Pre146SystemListException extends Parts {
        public static final Pre146SystemListException INSTANCE = new Pre146SystemListException();

        private Pre146SystemListException() {
            super(2, null, Version.V144);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return is(parts[0], "system") && is(parts[1], "listexception") ? InternalTypeInfos.ARRAY_EXCEPTION : null;
        }
    }

    /** System.Exception, and System.XException among the built-in exceptions. */
    public static final class TwoPartSystemExceptions extends Parts {
        public static final TwoPartSystemExceptions INSTANCE = new TwoPartSystemExceptions();

        private TwoPartSystemExceptions() {
            super(2);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Only names that TypeNameUtil.isException accepts qualify; anything else after
            // System. is left to other rules.
            if (!is(parts[0], "system") || !TypeNameUtil.isException(parts[1])) {
                return null;
            }
            // Plain Exception maps to the fixed base exception type; other exceptions go through
            // the built-in exception key.
            return is(parts[1], "exception") ? TypeInfos.EXCEPTION
                : impl.find(referencingType, lower(API, "exception", parts[1]));
        }
    }

    /** Namespace.Type, without a module. */
    public static final class NamespaceAndTopLevelType extends Parts {
        public static final NamespaceAndTopLevelType INSTANCE = new NamespaceAndTopLevelType();

        private NamespaceAndTopLevelType() {
            super(2);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The first part is taken as the namespace and the second as a top-level type, both
            // passed through find.
            return impl.find(referencingType, toNamespaceLower(parts[0], parts[1]));
        }
    }

    /** A built-in type qualified by its namespace, such as Database.SaveResult. */
    public static final class BuiltInNamespace extends Parts {
        public static final BuiltInNamespace INSTANCE = new BuiltInNamespace();

        private BuiltInNamespace() {
            super(2);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Example: Database.SaveResult gives the API prefix followed by database/saveresult.
            return impl.find(referencingType, lower(API, parts[0], parts[1]));
        }
    }

    /**
     * Schema.Name read as an SObject type.
     */
    public static final class SchemaSObject extends Parts {
        public static final SchemaSObject INSTANCE = new SchemaSObject();

        private SchemaSObject() {
            super(2);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Only when the first part is Schema does the provider resolve the second part as an
            // SObject.
            return is(parts[0], "schema") ? impl.getSymbolProvider().getSObjectType(referencingType, parts[1]) : null;
        }
    }

    /** Up to V148 System.System.XException named the base exception. */
    public static final class PreV148SystemSystemException extends Parts {
        public static final PreV148SystemSystemException INSTANCE = new PreV148SystemSystemException();

        private PreV148SystemSystemException() {
            // Applies up to V148 inclusive; any exception name after System.System maps to the
            // base exception type, whatever that name is.
            super(3, null, Version.V148);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            return is(parts[0], "system") && is(parts[1], "system") && TypeNameUtil.isException(parts[2])
                ? TypeInfos.EXCEPTION : null;
        }
    }

    /** Namespace.Outer.Inner. */
    public static final class NamespaceOuterInner extends Parts {
        public static final NamespaceOuterInner INSTANCE = new NamespaceOuterInner();

        private NamespaceOuterInner() {
            super(3);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The inner-type key is built from parts 1 and 2 first, then qualified by the
            // namespace in part 0.
            return impl.find(referencingType, toNamespaceLower(parts[0], toInnerTypeLower(parts[1], parts[2])));
        }
    }

    /** Namespace.Module.Type. */
    public static final class GlobalModuleOuter extends Parts {
        public static final GlobalModuleOuter INSTANCE = new GlobalModuleOuter();

        private GlobalModuleOuter() {
            super(3);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The namespace is built from two parts, namespace and module, and then takes the type
            // name.
            return impl.find(referencingType, toNamespaceLower(Namespaces.create(parts[0], parts[1]), parts[2]));
        }
    }

    /** Flow.Interview.Name, a flow of the referencing type's namespace. */
    public static final class FlowInterviewTypeThree extends Parts {
        public static final FlowInterviewTypeThree INSTANCE = new FlowInterviewTypeThree();

        private FlowInterviewTypeThree() {
            super(3);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // This form writes no namespace, so it comes from the referencing type, falling back
            // to the empty namespace.
            return is(parts[0], "flow") && is(parts[1], "interview")
                ? impl.getSymbolProvider().getFlowInterviewType(impl, referencingType, namespaceOf(referencingType),
                    parts[2])
                : null;
        }
    }

    /** Component.Namespace.Name: a Visualforce component. */
    public static final class VfComponentType extends Parts {
        public static final VfComponentType INSTANCE = new VfComponentType();

        private VfComponentType() {
            super(3);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // The middle part is taken as a namespace on its own, with no module.
            return is(parts[0], "component")
                ? impl.getSymbolProvider().getVfComponentType(impl, referencingType, Namespaces.create(parts[1]),
                    parts[2])
                : null;
        }
    }

    /**
     * Label.Namespace and System.Label.Namespace: the Label type, whose namespaces hold labels (so the
     * name is found, and then is not usable as a type).
     */
    public static final class LabelNamespace extends TypeNameResolveRule {
        public static final LabelNamespace INSTANCE = new LabelNamespace();

        private LabelNamespace() {
        }

        @Override
        public TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, List<String> typeName) {
            // label indexes the second-to-last part: with two parts that is part 0 (Label.X), and
            // with three it is the middle part, when part 0 must also be System.
            int label = typeName.size() - 2;
            // Every match resolves to the same System Label type; the last part, the label
            // namespace, is not checked.
            return is(typeName.get(label), "label") && (label == 0 || is(typeName.get(0), "system"))
                ? impl.find(referencingType, lower(API, "system", "label")) : null;
        }
    }

    /** Namespace.Module.Outer.Inner. */
    public static final class GlobalModuleOuterInner extends Parts {
        public static final GlobalModuleOuterInner INSTANCE = new GlobalModuleOuterInner();

        private GlobalModuleOuterInner() {
            super(4);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            // Four parts: global namespace and module, then Outer and Inner combined into an
            // inner-type key.
            return impl.find(referencingType,
                toNamespaceLower(Namespaces.create(parts[0], parts[1]), toInnerTypeLower(parts[2], parts[3])));
        }
    }

    /** Flow.Interview.Namespace.Name, the namespace written as global__module. */
    public static final class FlowInterviewTypeFour extends Parts {
        public static final FlowInterviewTypeFour INSTANCE = new FlowInterviewTypeFour();

        private FlowInterviewTypeFour() {
            super(4);
        }

        @Override
        TypeInfo lookup(StandardSymbolResolver impl, TypeInfo referencingType, String[] parts) {
            if (!is(parts[0], "flow") || !is(parts[1], "interview")) {
                return null;
            }
            // Splits at the first double underscore only. Example: acme__sales gives namespace
            // acme with module sales; a plain acme gives an empty module.
            String[] namespace = parts[2].split("__", 2);
            return impl.getSymbolProvider().getFlowInterviewType(impl, referencingType,
                Namespaces.create(namespace[0], namespace.length > 1 ? namespace[1] : ""), parts[3]);
        }
    }
}
