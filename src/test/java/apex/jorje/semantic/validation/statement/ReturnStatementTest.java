/*
 * Checks return validation: returning from an initializer block, constructor, void or non-void
 * method or trigger, mismatched return types, paths that may fall off the end without returning,
 * and unreachable statements after a return. Most rows go through the default tester. The trigger
 * row switches it to the NAMED parser type, and the unreachable-statement rows pin Version.V200 or
 * Version.V202 because the outcome or the reported location depends on the version. setUp runs
 * before every invocation, so a version or parser type set in one test never leaks into another.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.data.JadtTester;
import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.exception.SemanticException;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ReturnStatementTest {
    /**
     * Resolved once and shared by every unreachable-statement check, so all of them compare
     * against the same message text.
     */
    private static final String UNREACHABLE_STATEMENT = I18nSupport.getLabel("unreachable.statement");
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidAnonymousData() {
        // "if (false) return 1;" still counts as a path that may not return; the validator reports
        // the same missing-value message as a bare "return;" in an Integer method.
        return new Object[][]{
                {"class foo { { return 0; } foo() {} }",
                        I18nSupport.getLabel("invalid.return.from.non.method")},
                {"void foo() { return 0; }",
                        I18nSupport.getLabel("invalid.return.void")},
                {"Integer foo() { return; }",
                        I18nSupport.getLabel("invalid.return.non.void", new Object[]{TypeInfos.INTEGER})},
                {"class foo { foo() { return 0; } }",
                        I18nSupport.getLabel("invalid.constructor.return")},
                // Wrong return type
                {"Integer foo() { return 'foo'; }",
                        I18nSupport.getLabel("illegal.conversion", new Object[]{TypeInfos.STRING, TypeInfos.INTEGER})},
                // Possible not to return a value
                {"Integer foo() { if (false) return 1; }",
                        I18nSupport.getLabel("invalid.return.non.void", new Object[]{TypeInfos.INTEGER})},
                // Expression error
                {"Integer foo() { return foo; }",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                {"Foo foo() { return null; }",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Foo"})},
        };
    }

    @Test(dataProvider = "invalidAnonymousData")
    public void testInvalidAnonymous(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidNamedData() {
        return new Object[][]{
                {"trigger foo on Account (before insert) { return 0; }",
                        I18nSupport.getLabel("invalid.trigger.return")},
        };
    }

    @Test(dataProvider = "invalidNamedData")
    public void testInvalidNamed(String code, String expectedError) {
        // Trigger code needs the NAMED parser type; the other rows are parsed with whatever type
        // the tester starts with.
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInvalidWithLoc() {
        final String code = "Integer foo() { return 1; Integer i; Integer j; }";
        // Offsets 26 and 37 are where "Integer i" and "Integer j" begin in the snippet, counting
        // from zero. Under V200 the error is expected at the second declaration after the return;
        // under V202 it moves to the first statement after the return.
        tester.setVersion(Version.V200);
        tester.assertLocFailure(
                "Integer foo() { return 1; Integer i; Integer j; }",
                new SemanticException(
                        JadtTester.loc(37, 9), UNREACHABLE_STATEMENT));

        tester.setVersion(Version.V202);
        tester.assertLocFailure(
                "Integer foo() { return 1; Integer i; Integer j; }",
                new SemanticException(
                        JadtTester.loc(26, 9), UNREACHABLE_STATEMENT));
    }
    
    @DataProvider
    Object[][] validData() {
        // A return in only one branch, in try or catch alone, or inside a while(true), for(;;) or
        // do-while loop body does not make the statement after it unreachable.
        return new Object[][]{
                {"Long foo() { return 0; }"},
                {"Long foo() { return 0L; }"},
                {"void foo() { return; }"},

                {"void foo() { if (true) { return; } Integer i; }"},
                {"void foo() { if (true) { } else { return; } Integer i; }"},

                {"void foo() { try { return; } catch (Exception x) { } finally { } Integer i; }"},
                {"void foo() { try { } catch (Exception x) { return; } finally { } Integer i; }"},

                {"while(true) { return; } Integer i;"},
                {"for(;;) { return; } Integer i;"},
                {"do { return; } while(true); Integer i;"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] unreachableStatementData() {
        // Every row must fail under both V200 and V202. In each, every path through the preceding
        // statements ends in a return, including a try whose catch also returns, or whose finally
        // returns.
        return new Object[][]{
                {"Integer foo() { return 0; Integer i; Integer j; }"},
                {"Integer foo() { return 0; Integer i; return 0; Integer j; }"},

                {"Integer foo() { if (true) { return 0; } else { return 0; } Integer i; }"},

                {"Integer foo() { try { return 0; } finally { } Integer i; }"},
                {"Integer foo() { try { return 0; } catch (Exception x) { return 0; } Integer i; }"},
                {"Integer foo() { try { return 0; } catch (Exception x) { return 0; } finally { return 0; } Integer i; }"},
        };
    }

    @Test(dataProvider = "unreachableStatementData")
    public void testUnreachableStatementBefore202(String code) {
        tester.setVersion(Version.V200);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }

    @Test(dataProvider = "unreachableStatementData")
    public void testUnreachableStatement202(String code) {
        tester.setVersion(Version.V202);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }

    @DataProvider
    Object[][] unreachableStatementJavaData() {
        // These rows have a statement right after a return in a void method. V200 accepts them and
        // V202 rejects them with the unreachable-statement error.
        return new Object[][]{
                {"void method1() { return; Integer i; return; }"},
                {"void method2() { if (true) { return; } else { return; } return; Integer i; return;}"},
        };
    }

    @Test(dataProvider = "unreachableStatementJavaData")
    public void testValidVersion(String code) {
        // Pinning V200 gives success for these rows; the next test runs the same rows under V202
        // and expects failure.
        tester.setVersion(Version.V200);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "unreachableStatementJavaData")
    public void testValidNormal(String code) {
        tester.setVersion(Version.V202);
        tester.assertFailure(code, UNREACHABLE_STATEMENT);
    }
}
