/*
 * Tests that ArgumentTypeCalculator turns an optional grouped list of identifiers into argument
 * TypeInfos and records problems in Errors. Distinct names T and U give their ArgumentTypeInfos
 * with no errors, while repeating T gives T and U once each plus exactly one recorded error.
 */
package apex.jorje.semantic.ast.compilation;

import apex.jorje.data.JadtFactory;
import apex.jorje.semantic.ast.AstNode;
import apex.jorje.semantic.exception.Errors;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.List;
import java.util.Optional;

import org.mockito.Mock;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.data.JadtTester.NO_LOC;
import static apex.jorje.data.ast.GroupedList._GroupedList;
import static apex.jorje.semantic.tester.matchers.IsType.containsTypes;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.hasSize;
import static org.mockito.MockitoAnnotations.initMocks;

public class ArgumentTypeCalculatorTest {

    private Errors errors;
    @Mock
    private AstNode node;

    @BeforeMethod
    public void setUp() {
        // Mocks are initialised and Errors recreated before each method, since this class has no
        // runner or base class to create the node, and error counts must not carry over between
        // tests.
        initMocks(this);
        errors = new Errors();
    }

    @Test
    public void testArgumentTypes() {
        List<TypeInfo> actual = ArgumentTypeCalculator.get().toArgumentTypes(errors, node, Optional.of(_GroupedList(NO_LOC,
            JadtFactory.identifiers("T", "U"))));
        assertThat(actual, containsTypes(ArgumentTypeInfos.T, ArgumentTypeInfos.U));
        assertThat(errors.get(), empty());
    }

    @Test
    public void testArgumentTypeWithErrors() {
        // The repeated T is reported once and left out of the result, so the list still matches T
        // and U.
        List<TypeInfo> actual = ArgumentTypeCalculator.get().toArgumentTypes(errors, node, Optional.of(_GroupedList(NO_LOC,
            JadtFactory.identifiers("T", "T", "U"))));
        assertThat(actual, containsTypes(ArgumentTypeInfos.T, ArgumentTypeInfos.U));
        assertThat(errors.get(), hasSize(1));
    }
}
