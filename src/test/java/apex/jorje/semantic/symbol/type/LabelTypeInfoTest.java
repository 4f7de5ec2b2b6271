/*
 * Compiles anonymous Apex snippets through the tester inherited from ValidationTest to check how
 * System.Label is treated. Label can't be used as a declared type or constructed. Field access
 * compiles only for label fields registered with addTestLabelField, and otherwise reports the
 * missing name. Registered fields resolve with or without the System prefix and with a namespace
 * segment.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class LabelTypeInfoTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // Every type use reports System.Label as not visible, however the name is written. No
        // labels are registered here, so field access fails, and the error names the last segment:
        // bar for System.Label.foo.bar.
        return new Object [][] {
            { "Label l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
            { "System.Label l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
            { "Label.ns l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
            { "System.Label.ns l;", I18nSupport.getLabel("type.not.visible", "System.Label")},
            { "new Label();", I18nSupport.getLabel("type.not.visible", "System.Label")},
            { "String s = System.Label.foo;", I18nSupport.getLabel("external.string.does.not.exist", "foo")},
            { "String s = System.Label.foo.bar;", I18nSupport.getLabel("external.string.does.not.exist", "bar")},
        };
    }
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // The anonymous parser accepts bare statements, so snippets need no enclosing class.
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object [][] {
            { "String s = Label.foo;" },
            { "String s = Label.ns.foo;" },
            { "String s = System.Label.foo;" },
            { "String s = System.Label.foo.replace('a','b');" },
            { "String s = System.Label.ns.foo;" },
            { "String s = System.Label.ns.foo.replace('a','b');" },
        };
    }
    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        // All of the following labels should have the foo member
        tester.addTestLabelField("", "foo");
        tester.addTestLabelField("ns", "foo");
        tester.assertSuccess(code);
    }

    /**
     * foo is both a default-namespace field and a namespace holding foo and bar. Because of this,
     * Label.foo and Label.foo.foo both compile, and the result accepts String methods such as
     * replace.
     */
    @DataProvider
    Object[][] softBind() {
        return new Object [][] {
            { "String s = Label.foo;" },
            { "String s = Label.foo.foo;" },
            { "String s = System.Label.foo;" },
            { "String s = System.Label.foo.replace('a','b');" },
            { "String s = System.Label.foo.foo;" },
            { "String s = System.Label.foo.bar;" },
            { "String s = System.Label.foo.foo.replace('a','b');" },
        };
    }
    @Test(dataProvider = "softBind")
    public void testSoftBind(String code) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.addTestLabelField("", "foo");
        tester.addTestLabelField("foo", "foo");
        tester.addTestLabelField("foo", "bar");
        tester.assertSuccess(code);
    }

}
