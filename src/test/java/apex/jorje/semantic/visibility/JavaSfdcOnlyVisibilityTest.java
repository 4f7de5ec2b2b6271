/*
 * Registers a System class named JavaSfdcOnlyTest whose ten void global static methods each carry
 * a different JavaSfdcOnlyAnnotation. It then calls those methods, and some Account methods, under
 * different access-evaluator flags to find which combinations make a method visible. Each test
 * gets a fresh ValidationTester with the type added, sets flags on its access evaluator and
 * asserts success or a method.not.visible error. The data providers supply four Account snippets.
 * Two of them need the sfdc or running-tests flag. The other two also pass for trusted
 * applications or private API.
 */
package apex.jorje.semantic.visibility;

import apex.jorje.semantic.bcl.validators.JavaSfdcOnlyAnnotation;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.type.BasicType;
import apex.jorje.semantic.symbol.type.StandardTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.tester.TestMethods;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ObjectArrays;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class JavaSfdcOnlyVisibilityTest {
    private ValidationTester tester;

    /**
     * The lambda receives the owning type and builds on it methods that each have one annotation
     * option or a pair of options, so each test below can isolate a single rule. The two paired
     * entries let a test show that adding trusted-application access does not lift an
     * only-in-testing restriction.
     */
    private static final Initializer<MethodTable, TypeInfo> JAVA_SFDC_ONLY_TEST_METHODS =
            Initializers.memoize(type -> MethodTableFactory.create(new MethodInfo[] {
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowOnlyInTesting")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowOnlyInTesting().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowOnlyInRealTesting")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowOnlyInRealTesting().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowOnlyInTestingAndIsAllowTrustedApplication")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowOnlyInTesting().setAllowTrustedApplications().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowOnlyInRealTestingAndIsAllowTrustedApplication")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowOnlyInRealTesting().setAllowTrustedApplications().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowTesting")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.DEFAULT_ALLOW_TESTING)
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isNone")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setDisallowTesting().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowInternalSfdc")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowInternalSfdc().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowTrustedApplications")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowTrustedApplications().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowInApexFiles")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowInApexFiles().build())
                               .build(),
                    TestMethods.globalStatic(type).setReturnType(TypeInfos.VOID)
                               .setName("isAllowPrivate")
                               .setJavaSfdcOnlyAnnotation(JavaSfdcOnlyAnnotation.builder().setAllowPrivate().build())
                               .build()
                    }));

    /**
     * The snippets call methods as JavaSfdcOnlyTest.name, matching the bytecode name set here.
     * This one static instance is shared by every test and added to each fresh tester in setUp.
     */
    private static final StandardTypeInfo JAVA_SFDC_ONLY_TEST = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("JavaSfdcOnlyTest")
            .setNamespace(Namespaces.SYSTEM)
            .setMethods(JAVA_SFDC_ONLY_TEST_METHODS)
            .setUnitType(UnitType.CLASS)
            .setBasicType(BasicType.APEX_OBJECT)
            .build();

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        // This must run before any assert so the snippets can resolve JavaSfdcOnlyTest. Because
        // the tester is new each time, flags set by one test never reach another.
        tester.getSymbolProvider().addAdditionalTypes(JAVA_SFDC_ONLY_TEST);
    }

    @DataProvider
    Object[][] invalidData() {
        // With no access flags set, both addError overloads are hidden. The expected label spells
        // each signature with Apex type names, String and Boolean.
        return new Object[][] {
                { "Account a; a.addError('foo', 'bar');", I18nSupport.getLabel("method.not.visible", "void Account.addError(String, String)") },
                { "Account a; a.addError('foo', 'bar', true);", I18nSupport.getLabel("method.not.visible", "void Account.addError(String, String, Boolean)") }
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // validData joins the rows of the other two providers, so testSfdc and testAllowTesting
        // cover all four Account snippets. The trusted-application and private tests use only the
        // getActiveRecordTypes pair.
        return ObjectArrays.concat(sfdcOrAllowTestingOrTrustedApplicationOrPrivate(), sfdcOrAllowTesting(), Object[].class);
    }

    @DataProvider
    Object[][] sfdcOrAllowTestingOrTrustedApplicationOrPrivate() {
        return new Object[][] {
                { "Account a; a.getActiveRecordTypes();" },
                { "Account a; a.getActiveRecordTypesByName();" }
        };
    }

    @DataProvider
    Object[][] sfdcOrAllowTesting() {
        // These are the same addError snippets that fail in invalidData. They pass once the sfdc
        // or running-tests flag is set.
        return new Object[][] {
                { "Account a; a.addError('foo', 'bar');" },
                { "Account a; a.addError('foo', 'bar', true);" }
        };
    }

    @Test(dataProvider = "validData")
    public void testSfdc(String code) {
        tester.getAccessEvaluator().setIsSfdc(true);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "validData")
    public void testAllowTesting(String code) {
        // The running-tests flag alone is enough for all four Account snippets.
        tester.getAccessEvaluator().setIsRunningTests(true);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "sfdcOrAllowTestingOrTrustedApplicationOrPrivate")
    public void testTrustedApplication(String code) {
        tester.getAccessEvaluator().setIsTrustedApplication(true);
        tester.assertSuccess(code);
    }

    @Test(dataProvider = "sfdcOrAllowTestingOrTrustedApplicationOrPrivate")
    public void testPrivate(String code) {
        // Both flags are set together; the isAllowPrivate tests below show that either one alone
        // leaves such a method hidden.
        tester.getAccessEvaluator().setHasLocalizedTranslation(true).setHasPrivateApi(true);
        tester.assertSuccess(code);
    }

    /**
     * The running-tests flag is enough for the only-in-testing method, while the
     * trusted-application flag alone fails in the next test.
     */
    @Test
    public void testIsAllowOnlyInTestingPasses() {
        tester.getAccessEvaluator().setIsRunningTests(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowOnlyInTesting();");
    }

    @Test
    public void testIsAllowOnlyInTestingFails() {
        tester.getAccessEvaluator().setIsTrustedApplication(true);
        // This method also allows trusted applications, yet with only the trusted-application flag
        // set the only-in-testing option keeps it hidden.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowOnlyInTestingAndIsAllowTrustedApplication();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowOnlyInTestingAndIsAllowTrustedApplication()"));
    }

    @Test
    public void testIsAllowOnlyInRealTestingPasses() {
        // This passing case sets both the really-running-tests and the sfdc flags.
        tester.getAccessEvaluator().setIsReallyRunningTests(true).setIsSfdc(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowOnlyInRealTesting();");
    }

    @Test
    public void testIsAllowOnlyInRealTestingFails() {
        tester.getAccessEvaluator().setIsTrustedApplication(true);
        // The same pairing as above with the real-testing option: trusted-application access does
        // not open the method without the testing flags.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowOnlyInRealTestingAndIsAllowTrustedApplication();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowOnlyInRealTestingAndIsAllowTrustedApplication()"));
    }

    @Test
    public void testIsAllowTestingPasses() {
        tester.getAccessEvaluator().setIsRunningTests(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowTesting();");
    }

    @Test
    public void testIsNoneFails() {
        // No flag is set, and an annotation built with setDisallowTesting leaves the method hidden
        // from the default evaluator.
        tester.assertFailure("JavaSfdcOnlyTest.isNone();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isNone()"));
    }

    @Test
    public void testAllowInternalSfdcPasses() {
        tester.getAccessEvaluator().setHasInternalSfdc(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowInternalSfdc();");
    }

    @Test
    public void testIsAllowInternalSfdcFails() {
        // Without setHasInternalSfdc the same call that passes above fails.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowInternalSfdc();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowInternalSfdc()"));
    }

    @Test
    public void testIsAllowTrustedApplicationsPasses() {
        tester.getAccessEvaluator().setIsTrustedApplication(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowTrustedApplications();");
    }

    @Test
    public void testIsAllowTrustedApplicationsFails() {
        // With no flags set, the trusted-application method is hidden, the counterpart of the
        // passing test above.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowTrustedApplications();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowTrustedApplications()"));
    }

    @Test
    public void testIsAllowInApexFilesPasses() {
        // Making the empty namespace the accessible system namespace is what exposes
        // isAllowInApexFiles. The default, tested next, leaves it hidden.
        tester.getAccessEvaluator().setAccessibleSystemNamespace(Namespaces.EMPTY);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowInApexFiles();");
    }

    @Test
    public void testIsAllowInApexFilesFails() {
        tester.assertFailure("JavaSfdcOnlyTest.isAllowInApexFiles();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowInApexFiles()"));
    }

    @Test
    public void testIsAllowPrivatePasses() {
        tester.getAccessEvaluator().setHasPrivateApi(true).setHasLocalizedTranslation(true);
        tester.assertSuccess("JavaSfdcOnlyTest.isAllowPrivate();");
    }

    @Test
    public void testIsAllowPrivateFailsNoLocalizedTranslation() {
        tester.getAccessEvaluator().setHasPrivateApi(true);
        // Private API alone is not enough, because testIsAllowPrivatePasses shows the
        // localized-translation flag is also required.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowPrivate();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowPrivate()"));
    }

    @Test
    public void testIsAllowPrivateFailsNoPrivateApi() {
        tester.getAccessEvaluator().setHasLocalizedTranslation(true);
        // The localized-translation flag alone is not enough either without the private-API flag.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowPrivate();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowPrivate()"));
    }

    @Test
    public void testIsAllowPrivateFailsNoAnything() {
        // With no flags at all the method is hidden too, which completes the four combinations of
        // the two flags.
        tester.assertFailure("JavaSfdcOnlyTest.isAllowPrivate();",
                I18nSupport.getLabel("method.not.visible", "void JavaSfdcOnlyTest.isAllowPrivate()"));
    }
}
