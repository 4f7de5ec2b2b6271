/*
 * Describes one accepted annotation parameter through chained builder calls, then checks a written
 * value against it. check tests the permission and the version first. It then tests the value by
 * its kind: BOOLEAN takes true or false, STRING takes a String among the allowed values, and
 * INTEGER and VERSION take a String that parses to an integer within the range or to a known
 * version. Each failure is a localized message, and the first one found is returned.
 */
package apex.jorje.semantic.ast.modifier.rule;

import static apex.jorje.services.I18nSupport.getLabel;

import apex.jorje.semantic.common.iterable.CaseInsensitiveMap;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.services.Version;

import java.util.Map;

/**
 * A parameter an annotation accepts: the type of its value, and optionally the permission and
 * version it needs, the range of an Integer and the values a String may take, each value with the
 * permission it needs (null for none).
 */
final class AnnotationProperty {

    /** The kinds of value, named as errors name them; an API version is the Integer of a version. */
    enum ValueType {
        /**
         * VERSION shares the Integer label because its written form is an integer that is then
         * checked against known versions.
         */
        BOOLEAN("BOOLEAN"), INTEGER("Integer"), STRING("String"), VERSION("Integer");

        private final String label;

        ValueType(String label) {
            this.label = label;
        }
    }

    private final String name;
    private final ValueType type;
    /**
     * A null field means no restriction; the builder methods set these and return this for
     * chaining.
     */
    private PlaceholderOrgPerm permission;
    private Version minVersion;
    private Integer min;
    private Integer max;
    /**
     * Stays null until value is first called, and null means any String is accepted; keys compare
     * without case, so "2XHEAP" matches "2xHeap".
     */
    private Map<String, PlaceholderOrgPerm> values;

    private AnnotationProperty(String name, ValueType type) {
        this.name = name;
        this.type = type;
    }

    static AnnotationProperty property(String name, ValueType type) {
        return new AnnotationProperty(name, type);
    }

    String getName() {
        return name;
    }

    AnnotationProperty needs(PlaceholderOrgPerm permission) {
        this.permission = permission;
        return this;
    }

    AnnotationProperty since(Version version) {
        minVersion = version;
        return this;
    }

    AnnotationProperty range(int min, int max) {
        this.min = min;
        this.max = max;
        return this;
    }

    AnnotationProperty value(String value, PlaceholderOrgPerm permission) {
        if (values == null) {
            values = new CaseInsensitiveMap<>();
        }
        values.put(value, permission);
        return this;
    }

    /**
     * The error of a value written for the property, named as written: a String, or a Boolean for
     * true and false. Null when the value is accepted.
     */
    String check(ModifierContext context, StandardAnnotationTypeInfo annotation, String written, Object value) {
        // A missing permission reports the property as not supported before the value is looked
        // at.
        if (permission != null && !context.access().hasPermission(permission)) {
            return getLabel("annotation.property.not.supported", name, annotation);
        }
        if (minVersion != null && context.version().isLessThan(minVersion)) {
            return getLabel("annotation.property.min.version", name, annotation, minVersion.toExternal());
        }
        // A Boolean value turns into "true" or "false" here, so BOOLEAN accepts both it and the
        // same words written as a String, in any case.
        String text = String.valueOf(value);
        switch (type) {
            case BOOLEAN:
                return "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text) ? null : invalid(written);
            case STRING:
                // A Boolean value fails a STRING property even though its text reads true or
                // false.
                return value instanceof String ? checkString(context, annotation, text) : invalid(written);
            default:
                // INTEGER and VERSION share this branch; a non-String value or unparsable text
                // gives null and so the invalid-value error.
                Integer number = parse(value);
                return number == null ? invalid(written) : checkInteger(annotation, number);
        }
    }

    private String checkString(ModifierContext context, StandardAnnotationTypeInfo annotation, String text) {
        if (values == null) {
            return null;
        }
        if (!values.containsKey(text)) {
            return getLabel("annotation.property.bad.string.value", name, annotation, text);
        }
        PlaceholderOrgPerm needed = values.get(text);
        // A listed value mapped to null needs no permission.
        return needed == null || context.access().hasPermission(needed) ? null
            : getLabel("annotation.property.invalid.perm.value", name, annotation, text);
    }

    private String checkInteger(StandardAnnotationTypeInfo annotation, int number) {
        // VERSION is checked against known versions before the range. Example: a delay of 1000
        // with range 0 to 900 is not below 0 but is above 900, so the less-than-or-equal error
        // names 900 and 1000.
        if (type == ValueType.VERSION && Version.fromInternal(number) == null) {
            return getLabel("annotation.property.invalid.api.version", name, annotation, number);
        } else if (min != null && number < min) {
            return getLabel("annotation.property.greater.than.or.equal", name, annotation, min, number);
        } else if (max != null && number > max) {
            return getLabel("annotation.property.less.than.or.equal", name, annotation, max, number);
        }
        return null;
    }

    private String invalid(String written) {
        // The message names the parameter as written and the label of the kind, not the property's
        // own name.
        return getLabel("annotation.property.invalid.value", written, type.label);
    }

    private static Integer parse(Object value) {
        try {
            // Surrounding whitespace is trimmed, so " 30 " parses as 30.
            return value instanceof String ? Integer.valueOf(((String) value).trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
