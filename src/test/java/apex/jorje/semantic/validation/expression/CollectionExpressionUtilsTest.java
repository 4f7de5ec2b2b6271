/*
 * Validates generic collection constructors written inside full class declarations. The cases are
 * unresolved and non-visible type arguments, and SObject used as a Map value type or List element
 * type on either side of a version boundary.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import com.google.common.collect.Lists;

import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class CollectionExpressionUtilsTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // Every test here parses full class declarations, so the named parser type is set on each
        // fresh tester.
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @Test
    public void testNoBailingOnUnresolvedTypeError() {
        List<String> sources = Lists.newArrayList(
            "public class Foo { private class InnerFoo { } }",
            "public class C { { Object o = new Map<X, Foo.InnerFoo>(); } }");

        // Both errors are expected from a single Map construction, so validation must keep going
        // after the unresolved X rather than stopping at the first error.
        List<String> errors = Lists.newArrayList(
            I18nSupport.getLabel("invalid.unresolved.type", "X"),
            I18nSupport.getLabel("type.not.visible", "Foo.InnerFoo"));

        tester.assertFailure(sources, errors);
    }

    @Test
    public void testSObjectFailsAsMapValueTypePre164() {
        // Pinning V162 and then V164 shows the same SObject value type failing with
        // invalid.sobject.map before the boundary and passing after it; the List tests below
        // mirror this with invalid.sobject.list.
        tester.setVersion(Version.V162);
        tester.assertFailure("public class C { { Object o = new Map<Integer, SObject>(); } }", I18nSupport.getLabel("invalid.sobject.map"));
    }

    @Test
    public void testSObjectWorksAsMapValueTypeFrom164() {
        tester.setVersion(Version.V164);
        tester.assertSuccess("public class C { { Object o = new Map<Integer, SObject>(); } }");
    }

    @Test
    public void testSObjectFailsAsListElementTypePre164() {
        tester.setVersion(Version.V162);
        tester.assertFailure("public class C { { Object o = new List<SObject>(); } }", I18nSupport.getLabel("invalid.sobject.list"));
    }

    @Test
    public void testSObjectWorksAsListElementTypeFrom164() {
        tester.setVersion(Version.V164);
        tester.assertSuccess("public class C { { Object o = new List<SObject>(); } }");
    }
}
