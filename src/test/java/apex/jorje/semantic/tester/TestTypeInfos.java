/*
 * Builds a TypeInfo from an already parsed CompilationUnit, with TestConstants.EMPTY_SOURCE as its
 * file base source.
 */
package apex.jorje.semantic.tester;

import apex.jorje.data.ast.CompilationUnit;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;

public final class TestTypeInfos {
    private TestTypeInfos() {
    }

    public static TypeInfo create(CompilationUnit tree) {
        return StandardTypeInfoImpl.builder()
                .setFileBase(TestConstants.EMPTY_SOURCE, tree)
                .build();
    }
}
