/*
 * Checks that a class marked @PrivateApi or @AllowCertifiedApex in a trusted source hides its
 * global method from another class compiled alongside it. Each test passes both sources in one
 * list to the inherited tester's assertFailures and expects a method.not.visible error naming
 * Foo.m.
 */
package apex.jorje.semantic.visibility;

import apex.jorje.semantic.compiler.SourceFile;
import apex.jorje.services.I18nSupport;

import com.google.common.collect.ImmutableList;

import org.testng.annotations.Test;

public class MethodCallVisibilityTest extends ValidationTest {

    @Test
    public void testPrivateApiVisibility() {
        // Bar omits setTrusted, unlike Foo, and its call f.m() is what must be rejected. The label
        // names Foo without a namespace, as neither source sets one.
        tester.assertFailures(
                ImmutableList.of(
                        SourceFile.builder()
                                .setTrusted(true)
                                .setBody("@PrivateApi global class Foo { global void m() { } }")
                                .build(),
                        SourceFile.builder()
                                .setBody(
                                        "global class Bar { " +
                                                "global void n() { Foo f; f.m(); }" +
                                                " }")
                                .build()),
                I18nSupport.getLabel("method.not.visible", "void Foo.m()"));
    }

    @Test
    public void testAllowCertifiedApexVisibility() {
        // This is the same layout with @AllowCertifiedApex on Foo, which hides m from Bar in the
        // same way.
        tester.assertFailures(
                ImmutableList.of(
                        SourceFile.builder()
                                .setTrusted(true)
                                .setBody("@AllowCertifiedApex global class Foo { global void m() { } }")
                                .build(),
                        SourceFile.builder()
                                .setBody(
                                        "global class Bar { " +
                                                "global void n() { Foo f; f.m(); }" +
                                                " }")
                                .build()),
                I18nSupport.getLabel("method.not.visible", "void Foo.m()"));
    }
}
