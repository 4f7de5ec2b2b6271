/*
 * Runs class snippets through a named-parser tester: valid cases from a data provider must
 * compile, and two sources declaring the same class name must fail with the duplicate-type error
 * naming Foo.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ClassTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] valid() {
        // The nested global class extends its outer virtual class and calls the outer's Integer
        // constructor through super(1).
        return new Object[][] {
            {"global virtual class MyBar { MyBar(Integer i) {} global class MyFoo extends MyBar { MyFoo() { super(1);} } } "},
        };
    }

    @Test(dataProvider = "valid")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testDuplicateName() {
        tester.assertFailure(ImmutableList.of("public class Foo {}", "public class Foo {}"), I18nSupport.getLabel("duplicate.type.name", "Foo"));
    }
}
