/*
 * Represents an annotation parameter's value as one of three closed variants, each made by its
 * factory and carrying its source location.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

/**
 * The value of an annotation parameter: a string, true or false.
 */
public abstract class AnnotationValue extends Data {

    public final Loc loc;

    private AnnotationValue(Loc loc) {
        this.loc = loc;
    }

    public static StringAnnotationValue _StringAnnotationValue(Loc loc, String value) {
        return new StringAnnotationValue(loc, value);
    }

    /**
     * True and false are separate classes with no payload, so the boolean is told by the class
     * alone and two such values differ only by loc.
     */
    public static TrueAnnotationValue _TrueAnnotationValue(Loc loc) {
        return new TrueAnnotationValue(loc);
    }

    public static FalseAnnotationValue _FalseAnnotationValue(Loc loc) {
        return new FalseAnnotationValue(loc);
    }

    public static final class StringAnnotationValue extends AnnotationValue {
        /**
         * The text is stored unchanged; nothing here parses it.
         */
        public final String value;

        private StringAnnotationValue(Loc loc, String value) {
            super(loc);
            this.value = value;
        }
    }

    public static final class TrueAnnotationValue extends AnnotationValue {
        private TrueAnnotationValue(Loc loc) {
            super(loc);
        }
    }

    public static final class FalseAnnotationValue extends AnnotationValue {
        private FalseAnnotationValue(Loc loc) {
            super(loc);
        }
    }
}
