/*
 * Confirms that the validator accepts a virtual global interface declaring two methods under the
 * NAMED parser type. setUp builds a new ValidationTester before each test, so a parser type set in
 * one run never carries into the next.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class InterfaceRuleGroupTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
            {
                "virtual global interface bar { void foo(); void bar(); }",
            },
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
