/*
 * Checks @RemoteAction on methods. It needs global or public access plus static, and it also
 * depends on a minimum API version, an access permission, and whether the class is marked as a
 * global component. All tests use the inherited tester. The version and access-evaluator tests
 * change its settings before asserting, and the other tests rely on its defaults.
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

public class RemoteActionRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // The first row leaves out an access modifier and the second leaves out static; each
        // reports only the requirement it is missing.
        return new Object[][]{
                {
                        "public class Foo{ @RemoteAction static String m(){ return 'a'; } }",
                        I18nSupport.getLabel("modifier.requires.at.least",
                                AnnotationTypeInfos.REMOTE_ACTION, Element.METHOD,
                                ModifierTypeInfos.GLOBAL + ", " + ModifierTypeInfos.PUBLIC
                        ),
                },
                {
                        "public class Foo{ @RemoteAction public String m(){ return 'a'; } }",
                        I18nSupport.getLabel("modifier.requires",
                                AnnotationTypeInfos.REMOTE_ACTION, Element.METHOD, ModifierTypeInfos.STATIC),
                },

        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        this.tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A public static method passes, even though it returns a generic List.
        return new Object[][]{
                {"public class Foo{ @RemoteAction public static List<String> m(){ return new List<String>(); } }"},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        this.tester.assertSuccess(code);
    }

    @DataProvider
    Object[][] invalidVersionData() {
        // Same method shape as the valid case, but at Version.MIN it fails with the
        // minimum-version message. The version text in that message comes from
        // Version.V170.toExternal().
        return new Object[][]{
                {
                        "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
                        I18nSupport.getLabel("modifier.min.version", AnnotationTypeInfos.REMOTE_ACTION, Element.METHOD, Version.V170.toExternal())
                }
        };
    }

    @Test(dataProvider = "invalidVersionData")
    public void testInvalidVersionData(String code, String expectedError) {
        this.tester.setVersion(Version.MIN);
        this.tester.assertFailure(code, expectedError);
    }

    @Test
    public void testInvalidPerm() {
        // With the permission off, the annotation itself is unsupported, even though the method
        // meets every modifier requirement.
        this.tester.getAccessEvaluator().setHasRemoteActionPerm(false);
        this.tester.assertFailure(
                "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
                I18nSupport.getLabel("annotation.not.supported", AnnotationTypeInfos.REMOTE_ACTION)
        );
    }

    @Test
    public void testInvalidPublicMethodInGlobalComponent() {
        // Marking Foo as a global component makes a public remote action invalid, where a
        // non-component class accepts it.
        this.tester.getAccessEvaluator().setGlobalComponent("Foo");
        this.tester.assertFailure(
                "public class Foo{ @RemoteAction public static String m(){ return 'a'; } }",
                I18nSupport.getLabel("invalid.public.remote.action")
        );
    }
}
