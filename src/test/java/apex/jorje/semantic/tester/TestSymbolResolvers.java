/*
 * Builds StandardSymbolResolver instances for tests by wrapping a compiler whose input holds no
 * source files, so only the supplied symbol provider, access evaluator and query validator shape
 * resolution. The two no-argument factories differ only in the symbol provider:
 * EmptySymbolProvider.get() or a new TestSymbolProvider.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;
import apex.jorje.semantic.symbol.resolver.StandardSymbolResolver;

import java.util.Collections;

public final class TestSymbolResolvers {
    private TestSymbolResolvers() {}

    public static StandardSymbolResolver createEmptySymbols() {
        return createTestSymbols(
                EmptySymbolProvider.get(),
                new TestAccessEvaluator(),
                new TestQueryValidators.Noop());
    }

    public static StandardSymbolResolver createTestSymbols() {
        return createTestSymbols(
                new TestSymbolProvider(),
                new TestAccessEvaluator(),
                new TestQueryValidators.Noop());
    }

    public static StandardSymbolResolver createTestSymbols(
            SymbolProvider symbolProvider,
            AccessEvaluator accessEvaluator,
            QueryValidator queryValidator) {
        // The source list is empty and the last argument, the additional pass slot that
        // ValidationTester fills, is null, so this compiler only backs the resolver and is never
        // asked to compile.
        CompilationInput input = new CompilationInput(
                Collections.<SourceFile>emptyList(),
                symbolProvider,
                accessEvaluator,
                queryValidator,
                null);
        ApexCompiler compiler = ApexCompiler.builder().setInput(input).build();
        return new StandardSymbolResolver(compiler);

    }
}
