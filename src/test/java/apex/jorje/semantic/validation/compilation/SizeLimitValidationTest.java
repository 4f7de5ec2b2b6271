/*
 * Checks the script size limit: anonymous sources longer than the limit fail, shorter ones pass,
 * and named sources compile even with a limit of zero.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.Test;

public class SizeLimitValidationTest extends ValidationTest {

    @Test
    public void testAnonymousWithinLimits() {
        tester.setSizeLimit(50);
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertSuccess("public class Foo {private void Bar(){}}");
    }

    @Test
    public void testAnonymousOutsideLimits() {
        tester.setSizeLimit(10);
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        // The source is 39 characters; with a limit of 10 the error quotes its first 10
        // characters, public cla, while the limit of 50 above lets it pass.
        tester.assertFailure("public class Foo {private void Bar(){}}", I18nSupport.getLabel("script.too.large", "public cla"));
    }

    @Test
    public void testNamedNoSizeRestriction() {
        tester.setSizeLimit(0);
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("public class Foo {private void Bar(){}}");
    }
}
