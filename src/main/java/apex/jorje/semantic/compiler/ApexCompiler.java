package apex.jorje.semantic.compiler;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles a set of sources together: parse, build the tree, resolve, validate, then run the
 * additional pass. Errors are kept in the order they were found.
 */
public class ApexCompiler {

    private final CompilationInput input;
    private final ParserWrapper.Type parserType;
    private final List<CompilationException> errors = new ArrayList<>();

    private ApexCompiler(Builder builder) {
        this.input = builder.input;
        this.parserType = builder.parserType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public CompilationInput getInput() {
        return input;
    }

    public ParserWrapper.Type getParserType() {
        return parserType;
    }

    public List<CompilationException> getErrors() {
        return errors;
    }

    /**
     * Compiles a further source on demand and gives the type of that name it declares; null when
     * none. Written with the compile pipeline.
     */
    public TypeInfo attachAdditionalSource(SymbolResolver symbols, SourceFile source, String fullNameLower) {
        throw new UnsupportedOperationException("written with the compile pipeline");
    }

    public static class Builder {
        private CompilationInput input;
        private ParserWrapper.Type parserType = ParserWrapper.Type.NAMED;

        public Builder setInput(CompilationInput input) {
            this.input = input;
            return this;
        }

        public Builder setParserType(ParserWrapper.Type parserType) {
            this.parserType = parserType;
            return this;
        }

        public ApexCompiler build() {
            return new ApexCompiler(this);
        }
    }
}
