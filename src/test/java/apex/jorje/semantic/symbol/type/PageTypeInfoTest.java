/*
 * Checks System.Page in anonymous Apex. Page can't be declared as a type or constructed. Page.foo,
 * with or without System, compiles as a PageReference once a page named foo is registered, and an
 * unregistered page reports page.does.not.exist. When a namespace is set, the reported page name
 * carries the namespace prefix.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class PageTypeInfoTest extends ValidationTest {
    /**
     * The Page type info is taken from an empty symbol set and passed to getLabel to format the
     * expected not-visible message.
     */
    private static final TypeInfo PAGE = TestSymbolResolvers.createEmptySymbols().getPageTypeInfo();

    @BeforeMethod
    public void setUp() {
        MockitoAnnotations.initMocks(this);
    }

    @DataProvider
    Object[][] invalidData() {
        // No page is registered in these tests, so System.Page.foo fails with the page name in the
        // message.
        return new Object [][] {
            { "Page p;", I18nSupport.getLabel("type.not.visible", PAGE)},
            { "System.Page p;", I18nSupport.getLabel("type.not.visible", PAGE)},
            { "new Page();", I18nSupport.getLabel("type.not.visible", PAGE)},
            { "System.PageReference p = System.Page.foo;", I18nSupport.getLabel("page.does.not.exist", "foo")},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInvalidNamespaced() {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        // With the Apex namespace set, the missing page is reported as Apex__foo: namespace,
        // double underscore, then the page name.
        tester.setNamespace(Namespaces.APEX);
        tester.assertFailure("System.PageReference p = System.Page.foo;", I18nSupport.getLabel("page.does.not.exist", "Apex__foo"));
    }

    @DataProvider
    Object[][] validData() {
        return new Object [][] {
            { "PageReference s = Page.foo;" },
            { "PageReference s = System.Page.foo;" },
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        // Registers a page named foo, so Page.foo and System.Page.foo both resolve and assign to
        // PageReference.
        tester.addTestPageReference("foo", "foo");
        tester.assertSuccess(code);
    }
}
