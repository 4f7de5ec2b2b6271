/*
 * Represents each modifier as one of two nested subclasses sharing a location: a keyword wrapper
 * or an annotation with its parameters. The private constructors confine the hierarchy to these
 * nested classes and force creation through the static factories, several of which fix a common
 * keyword.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * A modifier keyword, such as {@code public} or {@code with sharing}, or an annotation.
 */
public abstract class Modifier extends Data {

    public final Loc loc;

    /**
     * Private, so KeywordModifier and Annotation are the only subclasses that can exist.
     */
    private Modifier(Loc loc) {
        this.loc = loc;
    }

    /**
     * The modifier keywords, in their source spelling.
     */
    public enum Keyword {
        PUBLIC("public"), PRIVATE("private"), PROTECTED("protected"), GLOBAL("global"), STATIC("static"),
        FINAL("final"), ABSTRACT("abstract"), VIRTUAL("virtual"), OVERRIDE("override"), TRANSIENT("transient"),
        TEST_METHOD("testMethod"), WEB_SERVICE("webservice"), WITH_SHARING("with sharing"),
        WITHOUT_SHARING("without sharing");

        /**
         * The spelling as it appears in source; two-word keywords keep their inner space, e.g.
         * WITH_SHARING gives with sharing, and TEST_METHOD keeps the camel case testMethod.
         */
        public final String text;

        Keyword(String text) {
            this.text = text;
        }
    }

    public static KeywordModifier _KeywordModifier(Loc loc, Keyword keyword) {
        return new KeywordModifier(loc, keyword);
    }

    /**
     * Shortcuts like this fix the keyword argument of _KeywordModifier; other keywords, such as
     * PRIVATE, go through _KeywordModifier directly.
     */
    public static KeywordModifier _PublicModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.PUBLIC);
    }

    public static KeywordModifier _StaticModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.STATIC);
    }

    public static KeywordModifier _FinalModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.FINAL);
    }

    public static KeywordModifier _AbstractModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.ABSTRACT);
    }

    public static KeywordModifier _VirtualModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.VIRTUAL);
    }

    public static KeywordModifier _WebServiceModifier(Loc loc) {
        return new KeywordModifier(loc, Keyword.WEB_SERVICE);
    }

    public static Annotation _Annotation(Loc loc, Identifier name, List<AnnotationParameter> parameters) {
        return new Annotation(loc, name, parameters);
    }

    /**
     * Wraps exactly one Keyword constant; a two-word keyword like without sharing is still a
     * single modifier.
     */
    public static final class KeywordModifier extends Modifier {
        public final Keyword keyword;

        private KeywordModifier(Loc loc, Keyword keyword) {
            super(loc);
            this.keyword = keyword;
        }
    }

    /**
     * {@code @Name} or {@code @Name(parameters)}; the name is kept as written.
     */
    public static final class Annotation extends Modifier {
        public final Identifier name;
        public final List<AnnotationParameter> parameters;

        private Annotation(Loc loc, Identifier name, List<AnnotationParameter> parameters) {
            super(loc);
            this.name = name;
            this.parameters = parameters;
        }
    }
}
