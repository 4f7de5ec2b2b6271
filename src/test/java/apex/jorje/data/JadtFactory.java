/*
 * Builds identifiers and annotation modifiers for tests, all at one synthetic location: plain
 * annotations, one holding a single unkeyed string, and one holding key/value pairs.
 */
package apex.jorje.data;

import apex.jorje.data.ast.AnnotationParameter;
import apex.jorje.data.ast.AnnotationValue;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.Modifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes identifiers and annotations for the tests.
 */
public final class JadtFactory {

    private static final Loc LOC = Loc._SyntheticLoc();

    private JadtFactory() {
    }

    public static Identifier identifier(String name) {
        return Identifier._Identifier(LOC, name);
    }

    /**
     * One identifier a name part; dotted names are split at their dots.
     */
    public static List<Identifier> identifiers(String... names) {
        List<Identifier> result = new ArrayList<>();
        for (String name : names) {
            // split takes a regular expression, so the dot is escaped. "System.Account" gives
            // System, then Account.
            for (String part : name.split("\\.")) {
                result.add(identifier(part));
            }
        }
        return result;
    }

    public static Modifier.Annotation annotation(String name) {
        return Modifier._Annotation(LOC, identifier(name), Collections.emptyList());
    }

    public static Modifier.Annotation annotationWithString(String name, String value) {
        // The string goes in as the only parameter, with no key.
        return Modifier._Annotation(LOC, identifier(name),
            Collections.singletonList(AnnotationParameter._AnnotationString(LOC, value)));
    }

    /**
     * An annotation with key=value pairs; the values true and false become boolean values.
     */
    public static Modifier.Annotation annotationKeyValues(String name, String... keyValuePairs) {
        List<AnnotationParameter> parameters = new ArrayList<>();
        // The loop steps by two and needs i + 1 in range, so a trailing key without a value is
        // dropped: ("a", "true", "b") gives only a=true.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            String value = keyValuePairs[i + 1];
            // Matching ignores case, so "TRUE" also becomes a boolean; any other text stays a
            // string value.
            AnnotationValue annotationValue = "true".equalsIgnoreCase(value) ? AnnotationValue._TrueAnnotationValue(LOC)
                : "false".equalsIgnoreCase(value) ? AnnotationValue._FalseAnnotationValue(LOC)
                : AnnotationValue._StringAnnotationValue(LOC, value);
            parameters.add(AnnotationParameter._AnnotationKeyValue(LOC, identifier(keyValuePairs[i]), annotationValue));
        }
        return Modifier._Annotation(LOC, identifier(name), parameters);
    }
}
