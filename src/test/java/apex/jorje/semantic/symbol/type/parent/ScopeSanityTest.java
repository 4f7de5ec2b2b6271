/*
 * Checks that a class can extend a class from another namespace whose own parent is named without
 * a namespace prefix. Each data row supplies sources for NamespaceA and NamespaceB. The test
 * compiles them together with the named parser and expects them to compile without errors.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestConstants;
import apex.jorje.semantic.tester.ValidationTester;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ScopeSanityTest {
    private ValidationTester tester;

    /**
     * A new tester for each method keeps the parser type set in the test from carrying over to the
     * next.
     */
    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] validNamespaceData() {
        // In the first row, B implements a top-level C in its own namespace. In the second row, B
        // implements C.A, an interface nested inside class C, so the nested name must also resolve
        // from NamespaceB.
        return new Object[][] {
                {
                        Lists.newArrayList(
                                "global class A extends NamespaceB.B {}"
                        ), Lists.newArrayList(
                        "global abstract class B implements C {}",
                        "global interface C {}"
                        )
                },
                {
                        Lists.newArrayList(
                                "global class A extends NamespaceB.B {}"
                        ), Lists.newArrayList(
                        "global abstract class B implements C.A {}",
                        "global class C { public interface A{} }"
                        )
                },
        };
    }

    @Test(dataProvider = "validNamespaceData")
    public void testValidNamespaceData(List<String> sourcesInNamespaceA, List<String> sourcesInNamespaceB) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // The builder is untyped, so the result is cast to a raw Multimap before being passed to
        // assertSuccesses. It maps each namespace to the sources that belong to it.
        tester.assertSuccesses((Multimap) ImmutableListMultimap.builder()
                .putAll(TestConstants.NAMESPACE_A, sourcesInNamespaceA)
                .putAll(TestConstants.NAMESPACE_B, sourcesInNamespaceB)
                .build());
    }
}
