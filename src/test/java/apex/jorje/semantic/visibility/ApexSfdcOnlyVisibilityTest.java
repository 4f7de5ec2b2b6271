/*
 * Compiles mixes of trusted sources in the System namespace and untrusted sources in the empty
 * namespace, then checks that @SfdcOnly on a type or method hides it from untrusted callers.
 * compileForSfdcTests builds the source list, compiles it and returns the errors. One helper
 * requires no errors and the other requires the expected messages. Two cases first set the
 * internal-Sfdc flag on the inherited tester's access evaluator, and this makes the annotated
 * members visible to untrusted code again.
 */
package apex.jorje.semantic.visibility;

import apex.jorje.semantic.compiler.ApexCompiler;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.matchers.ErrorMatchers;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.exception.CompilationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.testng.annotations.Test;

public class ApexSfdcOnlyVisibilityTest extends ValidationTest {
    /**
     * Trusted sources are added before untrusted ones, and each gets a fixed trust and namespace,
     * so callers pass only bodies. An empty array adds nothing, so a case may use trusted sources
     * alone.
     */
    private List<CompilationException> compileForSfdcTests(
            String[] trustedSourcesInSystemNamespace,
            String[] untrustedSourcesInEmptyNamespace) {
        ArrayList<SourceFile> allSources = new ArrayList<>();
        for (String trustedSource : trustedSourcesInSystemNamespace) {
            allSources.add(
                    SourceFile.builder().setTrusted(true).setBody(trustedSource).setNamespace(Namespaces.SYSTEM)
                            .build());
        }
        for (String untrustedSource : untrustedSourcesInEmptyNamespace) {
            allSources.add(
                    SourceFile.builder().setTrusted(false).setBody(untrustedSource).setNamespace(Namespaces.EMPTY)
                            .build());
        }
        // The compiler is built over all sources at once so cross-file references resolve.
        // getErrors is read only after compile has run.
        ApexCompiler compiler = tester.buildCompiler(ParserWrapper.Type.NAMED, allSources);
        compiler.compile();
        return compiler.getErrors();
    }

    private void assertSfdcOnlySuccess(String[] trustedSourcesInSystemNamespace,
                             String[] untrustedSourcesInEmptyNamespace) {
        List<CompilationException> actualErrors =
                compileForSfdcTests(trustedSourcesInSystemNamespace, untrustedSourcesInEmptyNamespace);
        MatcherAssert.assertThat(actualErrors, Matchers.empty());
    }

    private void assertSfdcOnlyFailure(
            String[] trustedSourcesInSystemNamespace,
            String[] untrustedSourcesInEmptyNamespace,
            List<String> expectedErrorMessages) {
        List<CompilationException> actualErrors =
                compileForSfdcTests(trustedSourcesInSystemNamespace, untrustedSourcesInEmptyNamespace);
        // containsErrors takes the expected messages as a list, and every case here passes a
        // single label.
        MatcherAssert.assertThat(actualErrors, ErrorMatchers.containsErrors(expectedErrorMessages));
    }

    @Test
    void testVisibleForSfdcTypeFromTrusted() {
        // Both classes are trusted and in System, so Bar may reference the @SfdcOnly Foo and no
        // error is expected.
        assertSfdcOnlySuccess(
                new String[]{
                        "@SfdcOnly global class Foo { }",
                        "global class Bar { Foo f; }"
                },
                new String[] {});
    }

    @Test
    void testNotVisibleForSfdcType() {
        // The label names the type as System.Foo because Foo was compiled into the System
        // namespace.
        assertSfdcOnlyFailure(
                new String[]{"@SfdcOnly global class Foo { }"},
                new String[]{"global class Bar { Foo f; }"},
                Collections.singletonList(I18nSupport.getLabel("type.not.visible", "System.Foo")));
    }

    @Test
    void testNotVisibleForSfdcMethod() {
        assertSfdcOnlyFailure(
                new String[]{"global class Foo { @SfdcOnly global static void Bar() { } }"},
                new String[]{"global class Baz { { Foo.Bar(); } }"},
                Collections.singletonList(I18nSupport.getLabel("method.not.visible", "void System.Foo.Bar()")));
    }

    @Test
    void testNotVisibleForMethodWhenTypeIsSfdc() {
        // Only the type carries @SfdcOnly here, yet calling its unannotated global method from
        // untrusted code is still reported as the method not being visible.
        assertSfdcOnlyFailure(
                new String[]{"@SfdcOnly global class Foo { static global void m() { } }"},
                new String[]{"public class Bar { { Foo.m(); } }"},
                Collections.singletonList(I18nSupport.getLabel("method.not.visible", "void System.Foo.m()")));
    }

    @Test
    void testVisibleForSfdcDisabledMethod() {
        assertSfdcOnlySuccess(
                new String[]{"global virtual class Foo { @SfdcOnly(value='false') global static void Bar() { } }"},
                new String[]{"public class Baz { { Foo.Bar(); } }"});
    }

    @Test
    void testVisibleForSfdcDisabledMethodWhenTypeIsSfdc() {
        // value='false' on the method outweighs the type-level @SfdcOnly, so the untrusted call
        // succeeds.
        assertSfdcOnlySuccess(
                new String[]{"@SfdcOnly global virtual class Foo { @SfdcOnly(value='false') global static void Bar() { } }"},
                new String[]{"public class Baz { { Foo.Bar(); } }"});
    }

    @Test
    void testVisibleTypeFromInternalSfdcOrg() {
        // The flag is set before assertSfdcOnlySuccess compiles, so the access check sees it and
        // lets the untrusted class use the @SfdcOnly type.
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        assertSfdcOnlySuccess(
                new String[]{"@SfdcOnly global class Foo { }"},
                new String[]{"public class Bar { { Foo f; } }"});
    }

    @Test
    void testVisibleMethodFromInternalSfdcOrg() {
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        assertSfdcOnlySuccess(
                new String[]{"global class Foo { @SfdcOnly static global void m() { } }"},
                new String[]{"public class Bar { { Foo.m(); } }"});
    }
}
