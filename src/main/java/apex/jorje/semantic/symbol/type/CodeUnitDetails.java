/*
 * Records the source file and compilation unit a source-built type came from, together with that
 * type, and derives its name and version from them.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.services.Version;

/**
 * Where a type built from source comes from: its source file and compilation unit.
 */
public class CodeUnitDetails {

    private final SourceFile source;
    private final CompilationUnit unit;
    /**
     * The type built from the unit. AbstractTypeInfo passes itself here from inside its own
     * constructor.
     */
    private final TypeInfo type;

    public CodeUnitDetails(SourceFile source, CompilationUnit unit, TypeInfo type) {
        this.source = source;
        this.unit = unit;
        this.type = type;
    }

    public TypeInfo getType() {
        return type;
    }

    /** The unit's own simple name, such as {@code ApexBaseClass}. */
    public String getName() {
        return Units.name(unit);
    }

    public CompilationUnit getUnit() {
        return unit;
    }

    public SourceFile getSource() {
        return source;
    }

    public Version getVersion() {
        // The version is the source file's version, not one stored on the type.
        return source.getVersion();
    }

    /** False for file-based (hidden) code. */
    public boolean isApexSourceBased() {
        return !source.isFileBased();
    }
}
