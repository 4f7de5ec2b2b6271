/*
 * Wraps the one type that a compile produced, set at construction and read through its getter.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * What compiling one type gives: the type.
 */
public class CompilationOutput {

    private final TypeInfo type;

    public CompilationOutput(TypeInfo type) {
        this.type = type;
    }

    public TypeInfo getType() {
        return type;
    }
}
