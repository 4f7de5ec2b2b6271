/*
 * Checks that ListIterator can't be named as a type in anonymous Apex, with or without the System
 * prefix. Such code reports it as unresolved. The iterator() call on a List or Set still returns a
 * value whose next and hasNext calls compile.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ListIteratorInfoTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // The error repeats the name exactly as written, so the System-prefixed case reports
        // System.ListIterator.
        return new Object [][] {
            { "ListIterator i;", I18nSupport.getLabel("invalid.unresolved.type", "ListIterator") },
            { "System.ListIterator i;", I18nSupport.getLabel("invalid.unresolved.type", "System.ListIterator") },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        return new Object [][] {
            { "List<Integer> i; i.iterator().next();" },
            { "List<Integer> i; i.iterator().hasNext();" },
            { "Set<Integer> i; i.iterator().next();" },
            { "Set<Integer> i; i.iterator().hasNext();" },
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.ANONYMOUS);
        tester.assertSuccess(code);
    }

}
