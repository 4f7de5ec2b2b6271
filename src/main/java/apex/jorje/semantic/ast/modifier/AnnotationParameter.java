/*
 * Pairs an annotation parameter's name with its raw value wrapped in Value, which exposes that
 * value only through a function the caller supplies.
 */
package apex.jorje.semantic.ast.modifier;

import java.util.function.Function;

/**
 * A parameter of an annotation: its canonical name and its value, a String or a Boolean.
 */
public class AnnotationParameter {

    /** Reads any value as a string: true and false as "true" and "false". */
    public static final Function<Object, String> GET_VALUE = String::valueOf;

    private final String name;
    private final Value value;

    public AnnotationParameter(String name, Object value) {
        this.name = name;
        this.value = new Value(value);
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }

    /** A parameter value, read through a function of the String or Boolean it holds. */
    public static final class Value {
        private final Object value;

        private Value(Object value) {
            this.value = value;
        }

        /**
         * Hands the raw String or Boolean to the function; GET_VALUE is one such function.
         */
        public <T> T match(Function<Object, T> block) {
            return block.apply(value);
        }
    }
}
