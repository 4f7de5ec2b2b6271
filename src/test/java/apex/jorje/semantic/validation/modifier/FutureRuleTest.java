/*
 * Tests the future annotation: it needs a static method, and it rejects non-void returns, Object
 * parameters and fields. It also checks the annotation's delay and limits properties. Most tests
 * first grant ENHANCED_FUTURES on the tester's access evaluator, since without it delay and limits
 * are reported as unsupported. testPermHeap501Mb adds a second permission partway through to show
 * a limits value gated on HEAP_LIMIT_501MB.
 */
package apex.jorje.semantic.validation.modifier;

import apex.jorje.semantic.ast.modifier.rule.Element;
import apex.jorje.semantic.compiler.sfdc.PlaceholderOrgPerm;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.services.I18nSupport.getLabel;

public class FutureRuleTest extends ValidationTest {

    @DataProvider
    Object[][] invalidData() {
        // delay must lie between 0 and 900 inclusive. -1 trips the greater-than-or-equal check
        // with bound 0, and 901 trips the less-than-or-equal check with bound 900; each message
        // carries the bound, then the offending value. limits='foobar' is reported as a bad string
        // value.
        return new Object[][] {
                new Object[] {
                        "public class Foo { @future void m() {} }",
                        getLabel("modifier.requires",
                                AnnotationTypeInfos.FUTURE, Element.METHOD, ModifierTypeInfos.STATIC)
                },
                new Object[] {
                        "public class Foo { @future static String m() { return 'foo'; } }",
                        getLabel("method.does.not.support.return.type",
                                AnnotationTypeInfos.FUTURE, TypeInfos.STRING)
                },
                new Object[] {
                        "public class Foo { @future static void m(Object o) {} }",
                        getLabel("method.does.not.support.parameter.type",
                                AnnotationTypeInfos.FUTURE, TypeInfos.OBJECT)
                },
                new Object[] {
                        "public class Foo { @future(delay='-1') static void m() {} }",
                        getLabel("annotation.property.greater.than.or.equal",
                                "delay", AnnotationTypeInfos.FUTURE, 0, -1)
                },
                new Object[] {

                        "public class Foo { @future(delay='901') static void m() {} }",
                        getLabel("annotation.property.less.than.or.equal",
                                "delay", AnnotationTypeInfos.FUTURE, 900, 901)
                },
                new Object[] {
                        "public class Foo { @future(limits='foobar') static void m() {} }",
                        getLabel("annotation.property.bad.string.value",
                                "limits", AnnotationTypeInfos.FUTURE, "foobar")
                },
                new Object[] {
                        "public class Foo{ @future Integer num; }",
                        getLabel("modifier.is.not.allowed", AnnotationTypeInfos.FUTURE, Element.FIELD)
                },
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        // The permission is granted before asserting so the delay and limits rows fail on their
        // values, not on the unsupported-property message that invalidPermData expects.
        tester.getAccessEvaluator().addPermission(PlaceholderOrgPerm.ENHANCED_FUTURES);
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] invalidPermData() {
        return new Object[][] {
                new Object[] {
                        "public class Foo { @future(limits='2xHeap') static void m() {} }",
                        getLabel("annotation.property.not.supported",
                                "limits", AnnotationTypeInfos.FUTURE)
                },
                new Object[] {
                        "public class Foo { @future(delay='5') static void m() {} }",
                        getLabel("annotation.property.not.supported", "delay", AnnotationTypeInfos.FUTURE)
                }
        };
    }

    @Test(dataProvider = "invalidPermData")
    public void testInvalidPerm(String code, String expectedError) {
        // No permission is added here, so the same delay='5' and limits='2xHeap' that validData
        // accepts with ENHANCED_FUTURES are expected to be reported as not supported.
        tester.assertFailure(code, expectedError);
    }

    @Test
    public void testPermHeap501Mb() {
        tester.getAccessEvaluator().addPermission(PlaceholderOrgPerm.ENHANCED_FUTURES);

        // This check runs before HEAP_LIMIT_501MB is granted. Moving it after the next
        // addPermission would give it the permission that only the success check is meant to have.
        tester.assertFailure("public class Foo { @future(limits='HEAP501MB') static void m() {} }",
                getLabel("annotation.property.invalid.perm.value",
                        "limits", AnnotationTypeInfos.FUTURE, "HEAP501MB"));

        tester.getAccessEvaluator().addPermission(PlaceholderOrgPerm.HEAP_LIMIT_501MB);
        // With both permissions the identical source now passes, so HEAP501MB is accepted for
        // limits here but was rejected without the extra permission.
        tester.assertSuccess("public class Foo { @future(limits='HEAP501MB') static void m() {} }");
    }

    @DataProvider
    Object[][] validData() {
        return new Object[][] {
                new Object[] {
                        "public class Foo { @future static void m(String str) {} }",
                },
                new Object[] {
                        "public class Foo { @future(delay='5' limits='2xHeap') static void m(String str) {} }",
                }
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.getAccessEvaluator().addPermission(PlaceholderOrgPerm.ENHANCED_FUTURES);
        tester.assertSuccess(code);
    }
}
