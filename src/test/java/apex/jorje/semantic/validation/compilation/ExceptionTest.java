/*
 * Checks rules for user classes extending Exception under a named-parser tester rebuilt before
 * each test. Untrusted code may not declare a constructor whose signature matches one of four
 * listed forms, and each failure names that signature. Trusted, file-based code may declare the
 * same four, and untrusted code may declare other signatures. A nested global exception extending
 * an outer virtual one is also accepted.
 */
package apex.jorje.semantic.validation.compilation;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ExceptionTest {
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    @DataProvider
    Object[][] valid() {
        // The inner global class extends its enclosing exception, which is declared virtual so it
        // can be extended.
        return new Object[][] {
            {"global virtual class FooException extends Exception { global class MyException extends FooException {} } "},
        };
    }

    @Test(dataProvider = "valid")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidUserExceptionOverrideData() {
        // Each row pairs a source with the expected message; the signature is formatted as void
        // <init>(...) with parameter types comma-separated, for example String, Exception in the
        // two-argument case.
        return new Object[][] {
            {"public class FooException extends Exception { FooException(){} }", I18nSupport.getLabel("invalid.exception.constructor.already.defined", "void <init>()")},
            {"public class FooException extends Exception { FooException(String msg){} }", I18nSupport.getLabel("invalid.exception.constructor.already.defined", "void <init>(String)")},
            {"public class FooException extends Exception { FooException(Exception e){} }", I18nSupport.getLabel("invalid.exception.constructor.already.defined", "void <init>(Exception)")},
            {"public class FooException extends Exception { FooException(String msg, Exception e){} }", I18nSupport.getLabel("invalid.exception.constructor.already.defined", "void <init>(String, Exception)")},
        };
    }


    @Test(dataProvider = "invalidUserExceptionOverrideData")
    public void testInvalidUserExceptionOverrideData(String sources, String expectedError) {
        // User-level code is not trusted
        tester.setTrusted(false);
        tester.assertFailure(sources, expectedError);
    }

    @DataProvider
    Object[][] validUserExceptionOverrideAllowedInTrustedData() {
        return new Object[][] {
            {"public class FooException extends Exception { FooException(){} }"},
            {"public class FooException extends Exception { FooException(String msg){} }"},
            {"public class FooException extends Exception { FooException(Exception e){} }"},
            {"public class FooException extends Exception { FooException(String msg, Exception e){} }"},
        };
    }

    /**
     * Same four constructors as the failing untrusted rows, so only the trust and file-based
     * settings differ between the two tests.
     */
    @Test(dataProvider = "validUserExceptionOverrideAllowedInTrustedData")
    public void testValidExceptionOverrideAllowedInTrusted(String sources) {
        // The tester uses unit based parsing with an anon type. This is true if that anon type is a file-based type.
        tester.setFileBased(true);

        // If we're in trusted mode we should be able to override default constructors.
        tester.setTrusted(true);
        tester.assertSuccess(sources);
    }

    @DataProvider
    Object[][] validUserExceptionOverrideData() {
        // Valid ovverides. Anything that differs from the default template.
        // FooException(){} is not in this.
        return new Object[][] {
            {"public class FooException extends Exception { FooException(Integer i){} }"},
            {"public class FooException extends Exception { FooException(Exception e, String str){} }"},
        };
    }

    @Test(dataProvider = "validUserExceptionOverrideData")
    public void testValidExceptionOverride(String sources) {
        // Untrusted like the failing rows, so acceptance here comes from the signatures alone.
        tester.setTrusted(false);
        tester.assertSuccess(sources);
    }
}
