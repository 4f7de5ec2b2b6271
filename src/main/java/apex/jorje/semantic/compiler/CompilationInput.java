/*
 * Gathers what ApexCompiler reads. That is the source list it walks in order, the symbol provider
 * told of each parsed unit, the access evaluator, the query validator and an optional additional
 * pass. The fields are set once in the constructor and exposed through plain getters.
 */
package apex.jorje.semantic.compiler;

import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.sfdc.AccessEvaluator;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.compiler.sfdc.SymbolProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * What a compile takes in: the sources and the collaborators the library's caller hands in. The
 * additional pass, when not null, runs over every unit after validation.
 */
public class CompilationInput {

    private final List<SourceFile> sources;
    private final SymbolProvider symbolProvider;
    private final AccessEvaluator accessEvaluator;
    private final QueryValidator queryValidator;
    /**
     * A null here means no additional pass. compile() also skips the pass when errors exist.
     */
    private final AstVisitor<AdditionalPassScope> additionalPass;

    public CompilationInput(Collection<SourceFile> sources, SymbolProvider symbolProvider,
            AccessEvaluator accessEvaluator, QueryValidator queryValidator,
            AstVisitor<AdditionalPassScope> additionalPass) {
        // The sources are copied, so later changes to the caller's collection do not reach the
        // compile. The getter hands out this mutable list itself.
        this.sources = new ArrayList<>(sources);
        this.symbolProvider = symbolProvider;
        this.accessEvaluator = accessEvaluator;
        this.queryValidator = queryValidator;
        this.additionalPass = additionalPass;
    }

    public List<SourceFile> getSources() {
        return sources;
    }

    public SymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

    public AccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    public QueryValidator getQueryValidator() {
        return queryValidator;
    }

    public AstVisitor<AdditionalPassScope> getAdditionalPass() {
        return additionalPass;
    }
}
