/*
 * Checks the validator's rules for @IsTest classes, testMethod and @TestSetup, and how the
 * language version affects them. Single-source rows run against the tester inherited from
 * ValidationTest and expect success or one localized error. The version providers add a Version to
 * each row, which is set on the tester before the assert, because validation uses whatever version
 * the tester holds at that point.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;
import apex.jorje.services.Version;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class IsTestRuleTest extends ValidationTest {
    @DataProvider
    Object[][] invalidIsTestData() {
        return new Object[][] {
                {
                        "public class Foo{ @IsTest public class FooTest {} }",
                        I18nSupport.getLabel("modifier.not.on.top.level.type", AnnotationTypeInfos.IS_TEST)
                },
                {
                        "@IsTest public virtual class Foo{}",
                        I18nSupport.getLabel("modifier.cannot.be", AnnotationTypeInfos.IS_TEST, Element.CLASS, ModifierTypeInfos.VIRTUAL)
                },
                {
                        "@IsTest global class Foo{@IsTest(SeeAllData=true) public static void testA() {} @TestSetup public static void testB() {}}",
                        I18nSupport.getLabel("test.setup.cannot.have.see.all.data")
                },
                {
                        "@IsTest class TestException extends Exception { }",
                        I18nSupport.getLabel("test.class.must.not.be.exception")
                },
                {
                        "public class MyTest { static testMethod void test1(){} }",
                        I18nSupport.getLabel(
                                "modifier.requires",
                                I18nSupport.getLabel("modifier.illegal.defining.type.for", ModifierTypeInfos.TEST_METHOD),
                                Element.METHOD,
                                AnnotationTypeInfos.IS_TEST)
                },
                {
                        "@IsTest public class MyTest { static testMethod void test1(String case) {} }",
                        I18nSupport.getLabel(
                                "test.method.cannot.have.params")
                },
        };
    }

    @Test(dataProvider = "invalidIsTestData")
    public void testInvalidIsTest(String code, String expectedError) {
        // Runs once per row, expecting that row's message.
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validIsTestData() {
        // Accepted forms are @IsTest on private and default-access classes, SeeAllData=true on the
        // class, and @TestSetup with SeeAllData=false or with no SeeAllData. The last row is the
        // invalid MyTest row with @IsTest added, which alone makes its testMethod valid.
        return new Object[][] {
                {
                        "@IsTest private class Foo {}",
                },
                {
                        "@IsTest class Foo {}",
                },
                {
                        "@IsTest(SeeAllData=true) public class Foo {}",
                },
                {
                        "@IsTest(SeeAllData=false) public class Foo { @TestSetup public static void Method1() {}}",
                },
                {
                        "@IsTest public class Foo { @TestSetup public static void Method1() {}}",
                },
                {
                        "@IsTest public class MyTest { static testMethod void test1(){} }",
                }
        };
    }

    @Test(dataProvider = "validIsTestData")
    public void testValidIsTest(String code) {
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] validIsTestVersionData() {
        // At V170 an @IsTest class with an @IsTest method still validates, while the invalid
        // version row shows SeeAllData rejected at that same version.
        return new Object[][] {
                {
                        "@IsTest private class Foo { @IsTest public static void testA() {} }",
                        Version.V170
                },
        };
    }

    @Test(dataProvider = "validIsTestVersionData")
    public void testValidIsTestVersionData(String code, Version version) {
        // Must precede assertSuccess so the row's version is in effect.
        tester.setVersion(version);
        tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidIsTestVersionData() {
        return new Object[][] {
                {
                        "@IsTest(SeeAllData=true) public class FooTest {}",
                        Version.V170,
                        I18nSupport.getLabel("annotation.property.min.version", "seeAllData", AnnotationTypeInfos.IS_TEST, Version.V174.toExternal())
                }
        };
    }

    @Test(dataProvider = "invalidIsTestVersionData")
    public void testInvalidIsTestVersion(String code, Version version, String expectedError) {
        tester.setVersion(version);
        tester.assertFailure(code, expectedError);
    }
}
