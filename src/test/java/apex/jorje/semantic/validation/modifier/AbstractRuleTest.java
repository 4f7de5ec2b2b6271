/*
 * Checks how the validator treats the abstract modifier on methods and constructors, using TestNG
 * data providers that feed Apex source strings to a ValidationTester. Each invalidData row pairs
 * source with an expected message assembled from label keys by getLabel, sometimes nesting one
 * label as an argument of another. Both testInvalid and testValid switch the tester to the NAMED
 * parser type before asserting, while the valid rows give the accepted counterparts of the failing
 * ones.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class AbstractRuleTest {
    /**
     * setUp replaces this before every test method invocation, so a parser type set during one
     * data row does not carry into the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // In the first row the inner label, which names ABSTRACT as illegal for the defining type,
        // becomes the first argument of modifier.requires. The constructor row shows that foo()
        // inside class Foo is reported as Element.CONSTRUCTOR.
        return new Object[][] {
                new Object[] {
                        "public class Foo{ abstract void m(); }",
                        getLabel("modifier.requires",
                                getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.ABSTRACT),
                                Element.METHOD,
                                ModifierTypeInfos.ABSTRACT)
                },
                new Object[] {
                        "public abstract class Foo{ abstract virtual void m(); }",
                        getLabel("modifier.is.by.default", ModifierTypeInfos.ABSTRACT, ModifierTypeInfos.VIRTUAL)
                },
                new Object[] {
                        "global abstract class Foo{ abstract void m(); }",
                        getLabel("modifier.requires",
                                getLabel("defining.type.requires", ModifierTypeInfos.GLOBAL, ModifierTypeInfos.ABSTRACT),
                                Element.METHOD,
                                ModifierTypeInfos.GLOBAL)
                },
                new Object[] {
                        "public abstract class Foo{ @deprecated abstract void m(); }",
                        getLabel("modifier.cannot.be",
                                ModifierTypeInfos.ABSTRACT, Element.METHOD, AnnotationTypeInfos.DEPRECATED)
                },
                new Object[] {
                        "public abstract class Foo{ public abstract foo(); }",
                        getLabel("modifier.is.not.allowed", ModifierTypeInfos.ABSTRACT, Element.CONSTRUCTOR)
                },
                new Object[] {
                        "public abstract class Foo{ static abstract void m1();  }",
                        getLabel("modifier.cannot.be", ModifierTypeInfos.STATIC, Element.METHOD, ModifierTypeInfos.ABSTRACT)
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The second valid row is the first invalid row with the class made abstract, so this pair
        // isolates the defining type as the deciding factor.
        return new Object[][] {
                new Object[] {
                        "public abstract class Foo{ foo(){} }",
                },
                new Object[] {
                        "public abstract class Foo{ abstract void m(); }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess(code);
    }
}
