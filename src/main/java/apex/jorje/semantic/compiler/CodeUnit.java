/*
 * Pairs a source with the compilation unit parsed from it, so later phases can reach both.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.data.ast.CompilationUnit;

/**
 * One parsed source: the source and the unit parsed from it.
 */
public class CodeUnit {

    private final SourceFile source;
    private final CompilationUnit unit;

    public CodeUnit(SourceFile source, CompilationUnit unit) {
        this.source = source;
        this.unit = unit;
    }

    public SourceFile getSource() {
        return source;
    }

    public CompilationUnit getUnit() {
        return unit;
    }
}
