/*
 * Verifies the rules for @ReadOnly on methods, using the tester inherited from ValidationTest. The
 * valid cases show three accepted shapes: a static WebService method, a static global RemoteAction
 * method, and a global execute(SchedulableContext) in a class that implements Schedulable. The
 * invalid cases vary the Schedulable shape and expect invalid.read.only.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ReadOnlyTest extends ValidationTest {
    @DataProvider
    Object[][] invalidData() {
        // The first message lists the accepted companions as one argument, joined by ", ". The
        // next rows put @ReadOnly on a non-global execute: first in a class that does not
        // implement Schedulable, then with no parameters, a different name, or an Integer
        // parameter. In the last three the class also has a proper global execute, yet the
        // annotated method is still rejected.
        return new Object[][]{
                {
                        "global class Foo { @ReadOnly static Integer m() { return 0; } }",
                        I18nSupport.getLabel("modifier.requires.at.least",
                                AnnotationTypeInfos.READ_ONLY,
                                Element.METHOD,
                                ModifierTypeInfos.WEB_SERVICE + ", " +
                                AnnotationTypeInfos.REMOTE_ACTION
                        ),
                },
                {
                        "global class Foo { @ReadOnly void execute(SchedulableContext ctx) {} }",
                        I18nSupport.getLabel("invalid.read.only"),
                },
                {
                        "global class Foo implements Schedulable{ @ReadOnly void execute() {} global void execute(SchedulableContext ctx) {} }",
                        I18nSupport.getLabel("invalid.read.only"),
                },
                {
                        "global class Foo implements Schedulable{ @ReadOnly void foo(SchedulableContext ctx) {} global void execute(SchedulableContext ctx) {} }",
                        I18nSupport.getLabel("invalid.read.only"),
                },
                {
                        "global class Foo implements Schedulable{ @ReadOnly void execute(Integer i) {} global void execute(SchedulableContext ctx) {} }",
                        I18nSupport.getLabel("invalid.read.only"),
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        this.tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // Each row matches one accepted shape. In the second, static and global may follow the
        // annotations in any order.
        return new Object[][]{
                { "global class Foo { @ReadOnly WebService static Integer m() { return 0; } }" },
                { "global class Foo { @ReadOnly @RemoteAction static global Integer m() { return 0; } }" },
                { "global class Foo implements Schedulable{ @ReadOnly global void execute(SchedulableContext ctx) {} }" },
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.tester.assertSuccess(code);
    }
}
