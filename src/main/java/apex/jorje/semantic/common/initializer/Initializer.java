/*
 * A single-method interface that computes a value of type T from an input of type U.
 */
package apex.jorje.semantic.common.initializer;

/**
 * Makes a value from an input, for parts of a symbol that are built late.
 */
@FunctionalInterface
public interface Initializer<T, U> {
    T get(U input);
}
