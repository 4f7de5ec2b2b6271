/*
 * Gives subclasses a protected ValidationTester field that TestNG refills before each test method.
 */
package apex.jorje.semantic.visibility;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;

/**
 * Base of the tests that compile through a tester: a fresh tester before every test method, set to
 * the named parser. The set-up method is not named setUp, so subclasses may have their own.
 */
public abstract class ValidationTest {

    protected ValidationTester tester;

    @BeforeMethod
    public final void createTester() {
        // final, so a subclass cannot replace this set-up; a new tester for each method keeps one
        // test's state out of the next.
        tester = new ValidationTester().setParserType(ParserWrapper.Type.NAMED);
    }
}
