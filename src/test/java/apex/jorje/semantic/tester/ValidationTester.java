/*
 * Compiles Apex source strings or SourceFiles under a configurable setup and asserts on the
 * resulting error list. Setters record version, trust, file-based flag, namespace, package id,
 * size limit and parser type. createSource copies the current values into each SourceFile, so a
 * setting applies only to sources built after it. Every assert method funnels into compileFailure,
 * which builds a compiler over those sources plus the tester's own symbol provider, access
 * evaluator, query validator and additional pass, compiles, and returns the errors.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.ast.visitor.AdditionalPassScope;
import apex.jorje.semantic.ast.visitor.AstVisitor;
import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.CompilationInput;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.compiler.sfdc.QueryValidator;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.semantic.tester.matchers.IterableMatchers;
import apex.jorje.services.Version;
import apex.jorje.services.exception.CompilationException;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;

public class ValidationTester {
    private Version version;
    private boolean isTrusted;
    private boolean isFileBased;
    private String allPackageId;
    private ParserWrapper.Type parserType;
    private TestSymbolProvider symbolProvider;
    private TestAccessEvaluator accessEvaluator;
    private QueryValidator queryValidator;
    private Namespace namespace;
    /**
     * clear never touches this, so once set it stays for the life of the tester; it is null until
     * setAdditionalPass is called.
     */
    private AstVisitor<AdditionalPassScope> additionalPass;
    /**
     * Copied into every SourceFile built by createSource; clear starts it at Integer.MAX_VALUE.
     */
    private int sizeLimit;

    public ValidationTester() {
        // All defaults come from clear, so the constructor and a later reset leave the tester in
        // the same state.
        clear();
    }

    /**
     * Setters return this for chaining. The parser type is read when an assert method compiles,
     * while the other settings are read when createSource builds a source.
     */
    public ValidationTester setParserType(ParserWrapper.Type parserType) {
        this.parserType = parserType;
        return this;
    }

    public ValidationTester setVersion(Version version) {
        this.version = version;
        return this;
    }

    public ValidationTester setTrusted(boolean isTrusted) {
        this.isTrusted = isTrusted;
        return this;
    }

    public ValidationTester setFileBased(boolean isFileBased) {
        this.isFileBased = isFileBased;
        return this;
    }

    public ValidationTester setAllPackageId(String allPackageId) {
        this.allPackageId = allPackageId;
        return this;
    }

    public ValidationTester setQueryValidator(QueryValidator queryValidator) {
        this.queryValidator = queryValidator;
        return this;
    }

    public ValidationTester setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
        return this;
    }

    public ValidationTester setNamespace(Namespace namespace) {
        this.namespace = namespace;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setAdditionalPass(AstVisitor<AdditionalPassScope> additionalPass) {
        this.additionalPass = additionalPass;
    }

    /**
     * Label fields and page references go into the current symbol provider; a later clear installs
     * a new provider, and these entries are not carried over.
     */
    public void addTestLabelField(String namespace, String name) {
        symbolProvider.addLabelField(namespace, name);
    }

    public void addTestPageReference(String name, String value) {
        symbolProvider.addPageReference(name, value);
    }

    /**
     * Resets every setting except additionalPass: version becomes Version.CURRENT, parser type
     * ANONYMOUS, namespace Namespaces.EMPTY, the query validator a no-op, and the provider and
     * evaluator are new objects.
     */
    public ValidationTester clear() {
        this.version = Version.CURRENT;
        this.isTrusted = false;
        this.isFileBased = false;
        this.allPackageId = null;
        this.parserType = ParserWrapper.Type.ANONYMOUS;
        this.symbolProvider = new TestSymbolProvider();
        this.accessEvaluator = new TestAccessEvaluator();
        this.queryValidator = new TestQueryValidators.Noop();
        this.namespace = Namespaces.EMPTY;
        this.sizeLimit = Integer.MAX_VALUE;
        return this;
    }

    /**
     * For example, assertFailure("code", "e1") becomes a one-element code list and a one-element
     * error list, then runs through createSources and assertFailures, which compiles with the
     * stored parser type.
     */
    public void assertFailure(String code, String... expectedErrors) {
        assertFailure(code, Arrays.asList(expectedErrors));
    }

    public void assertFailure(String code, List<String> expectedErrors) {
        assertFailure(Collections.singletonList(code), expectedErrors);
    }

    public void assertFailure(SourceFile sourceFile, String... expectedErrors) {
        assertFailure(sourceFile, Arrays.asList(expectedErrors));
    }

    public void assertFailure(SourceFile sourceFile, List<String> expectedErrors) {
        assertFailures(Collections.singletonList(sourceFile), expectedErrors);
    }

    public void assertFailure(String[] codes, String... expectedErrors) {
        assertFailure(Arrays.asList(codes), Arrays.asList(expectedErrors));
    }

    public void assertFailure(List<String> codes, String... expectedErrors) {
        assertFailure(codes, Arrays.asList(expectedErrors));
    }

    public void assertFailure(List<String> codes, List<String> expectedErrors) {
        assertFailures(createSources(codes), expectedErrors);
    }

    public void assertFailures(List<SourceFile> codes, String... expectedErrors) {
        assertFailures(codes, Arrays.asList(expectedErrors));
    }

    public void assertFailures(List<SourceFile> codes, List<String> expectedErrors) {
        // Expected errors are strings, matched against the CompilationException list by
        // ErrorMatchers.containsErrors.
        final Iterable<CompilationException> actualErrors = compileFailure(parserType, codes);
        MatcherAssert.assertThat(actualErrors, ErrorMatchers.containsErrors(expectedErrors));
    }

    /**
     * createNamespacedSources applies the namespaces and leaves the tester's namespace set to the
     * last entry's key, which affects later createSource calls.
     */
    public void assertFailures(Multimap<Namespace, String> namespacedSources, String... expectedErrors) {
        assertFailures(createNamespacedSources(namespacedSources), Arrays.asList(expectedErrors));
    }

    public void assertLocFailure(String code, CompilationException... expectedErrors) {
        assertLocFailure(code, Arrays.asList(expectedErrors));
    }

    /**
     * Unlike assertFailures, this compares the errors as CompilationException objects with
     * IterableMatchers.contains rather than as message strings.
     */
    public void assertLocFailure(String code, Iterable<CompilationException> expectedErrors) {
        final Iterable<CompilationException> actualErrors = compileFailure(parserType, createSource(code));
        MatcherAssert.assertThat(actualErrors, IterableMatchers.contains(expectedErrors));
    }

    public void assertSuccess(String... code) {
        assertSuccess(Arrays.asList(code));
    }

    public void assertSuccess(List<String> codes) {
        assertSuccesses(createSources(codes));
    }

    public void assertSuccess(SourceFile... sourceFile) {
        assertSuccesses(Arrays.asList(sourceFile));
    }

    /**
     * Success means the compiler reported an empty error list.
     */
    public void assertSuccesses(List<SourceFile> sourceFile) {
        final List<CompilationException> actualErrors = compileFailure(parserType, sourceFile);
        MatcherAssert.assertThat(actualErrors, Matchers.empty());
    }

    public void assertSuccesses(Multimap<Namespace, String> namespacedSources) {
        assertSuccesses(createNamespacedSources(namespacedSources));
    }

    /**
     * Errors are returned rather than asserted, and the caller picks the parser type instead of
     * the stored one.
     */
    public List<CompilationException> compileFailure(ParserWrapper.Type type, SourceFile... sources) {
        return compileFailure(type, Arrays.asList(sources));
    }

    public List<CompilationException> compileFailure(
            ParserWrapper.Type type,
            Collection<SourceFile> sources) {
        final ApexCompiler compiler = buildCompiler(type, sources);
        // getErrors is read only after compile has run; assertSuccesses requires that list to be
        // empty.
        compiler.compile();
        return compiler.getErrors();
    }

    /**
     * Public so tests can drive a compiler directly. The symbol provider, access evaluator, query
     * validator and additional pass are the tester's own instances, shared by every compiler it
     * builds until clear replaces the first three.
     */
    public ApexCompiler buildCompiler(
            ParserWrapper.Type type,
            Collection<SourceFile> sources) {
        final CompilationInput input =
                new CompilationInput(sources, symbolProvider, accessEvaluator, queryValidator, additionalPass);
        return ApexCompiler.builder()
                .setInput(input)
                .setParserType(type)
                .build();
    }

    /**
     * Reads the tester's settings at call time, so changing a setter later leaves sources already
     * built unchanged.
     */
    public SourceFile createSource(String code) {
        return SourceFile
                .builder()
                .setBody(code)
                .setVersion(version)
                .setTrusted(isTrusted)
                .setFileBased(isFileBased)
                .setNamespace(namespace)
                .setAllPackageId(allPackageId)
                .setSizeLimit(sizeLimit)
                .build();

    }

    /**
     * Returns an immutable list in the same order as codes; an empty input gives an empty list.
     */
    public List<SourceFile> createSources(List<String> codes) {
        final ImmutableList.Builder<SourceFile> builder = ImmutableList.builder();
        for (String code : codes) {
            builder.add(createSource(code));
        }
        return builder.build();
    }

    public List<SourceFile> createNamespacedSources(Multimap<Namespace, String> namespacedCodes) {
        final ImmutableList.Builder<SourceFile> builder = ImmutableList.builder();
        // setNamespace changes the tester itself, so each source gets its entry's namespace, and
        // the tester keeps the last key afterward. The order of sources follows the order in which
        // the Multimap returns its entries.
        for (Map.Entry<Namespace, String> entry : namespacedCodes.entries()) {
            setNamespace(entry.getKey());
            builder.add(createSource(entry.getValue()));
        }
        return builder.build();
    }

    /**
     * Returns the live evaluator, so changes to it apply to later compiles; after clear, a
     * reference fetched earlier no longer affects them.
     */
    public TestAccessEvaluator getAccessEvaluator() {
        return accessEvaluator;
    }

    public TestSymbolProvider getSymbolProvider() {
        return symbolProvider;
    }

}
