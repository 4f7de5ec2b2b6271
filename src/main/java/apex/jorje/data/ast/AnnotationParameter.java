/*
 * Represents one parameter inside an annotation's parentheses as one of two closed variants, built
 * only through the static factories.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

/**
 * A parameter of an annotation: {@code key=value}, or a single unnamed string.
 */
public abstract class AnnotationParameter extends Data {

    /**
     * Declared in the base, so Data lists it after each variant's own fields, and it takes part in
     * equality.
     */
    public final Loc loc;

    private AnnotationParameter(Loc loc) {
        this.loc = loc;
    }

    public static AnnotationKeyValue _AnnotationKeyValue(Loc loc, Identifier key, AnnotationValue value) {
        return new AnnotationKeyValue(loc, key, value);
    }

    /**
     * Holds the string as given; an AnnotationString never equals an AnnotationKeyValue, even with
     * the same text, since Data requires the same class.
     */
    public static AnnotationString _AnnotationString(Loc loc, String value) {
        return new AnnotationString(loc, value);
    }

    public static final class AnnotationKeyValue extends AnnotationParameter {
        public final Identifier key;
        public final AnnotationValue value;

        private AnnotationKeyValue(Loc loc, Identifier key, AnnotationValue value) {
            super(loc);
            this.key = key;
            this.value = value;
        }
    }

    public static final class AnnotationString extends AnnotationParameter {
        public final String value;

        private AnnotationString(Loc loc, String value) {
            super(loc);
            this.value = value;
        }
    }
}
