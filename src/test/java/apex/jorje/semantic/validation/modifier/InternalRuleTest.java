/*
 * Checks that internal annotations are rejected in ordinary code and accepted once the tester is
 * marked trusted. Every row of internalAnnotations runs through two tests. testSanity grants the
 * perm guard and sets trusted before expecting success. testInvalidInternal leaves the fresh
 * tester as built and expects the modifier.is.internal error naming that row's annotation. setUp
 * builds a new tester with the NAMED parser before each test, so trust granted in one run cannot
 * leak into another.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.StandardAnnotationTypeInfo;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InternalRuleTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] internalAnnotations() {
        return new Object[][] {
                {
                        "@UseConnectSerializer public class Bar{ }",
                        AnnotationTypeInfos.USE_CONNECT_SERIALIZER,
                },
                {
                        "@UseConnectDeserializer public class Bar{ }",
                        AnnotationTypeInfos.USE_CONNECT_DESERIALIZER,
                },
                {
                        "public class Bar{ @VisibleApiVersion void m(){}  }",
                        AnnotationTypeInfos.VISIBLE_API_VERSION,
                },
                {
                        "@Batchable(messageSetName='foo') public class Foo { }",
                        AnnotationTypeInfos.BATCHABLE,
                },
                {
                        "@SfdcOnly public class Foo { }",
                        AnnotationTypeInfos.SFDC_ONLY,
                },
                {
                        "@PermGuard('perm') public class Foo { }",
                        AnnotationTypeInfos.PERM_GUARD,
                },
                {
                        "@ApiVersion('160') public class Foo { }",
                        AnnotationTypeInfos.API_VERSION,
                },
                {
                        "@HiddenFromDoc public class Foo { }",
                        AnnotationTypeInfos.HIDDEN_FROM_DOC,
                }
        };
    }

    @Test(dataProvider = "internalAnnotations")
    public void testSanity(String code, StandardAnnotationTypeInfo type) {
        // Grants the guard named 'perm' in the empty namespace, the value the @PermGuard('perm')
        // row uses. The grant is made for every row, not only that one.
        tester.getAccessEvaluator().allowPermGuard(Namespaces.EMPTY, "perm");
        tester.setTrusted(true);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "internalAnnotations")
    public void testInvalidInternal(String code, StandardAnnotationTypeInfo type) {
        // The row's annotation constant is passed as the message argument, so each row checks that
        // the error names its own annotation.
        tester.assertFailure(code, I18nSupport.getLabel("modifier.is.internal", type));
    }

    @DataProvider
    Object[][] invalidAnnotationsData() {
        // '160' passes in testSanity, while '161' is an integer that is still rejected as an API
        // version. 'foo' fails earlier, because it is not an Integer at all.
        return new Object[][] {
                // Invalid annotation parameter values
                {"@ApiVersion('foo') public class Foo { }", I18nSupport.getLabel("annotation.property.invalid.value", "value", "Integer")},
                {"@ApiVersion('161') public class Foo { }", I18nSupport.getLabel("annotation.property.invalid.api.version", "value", "ApiVersion", 161)},
        };
    }

    @Test(dataProvider = "invalidAnnotationsData")
    public void testInvalidParameter(String code, String message) {
        // Trust gets the annotation past the internal check, so the only failure left comes from
        // the @ApiVersion value itself.
        tester.setTrusted(true);
        tester.assertFailure(code, message);
    }
}
