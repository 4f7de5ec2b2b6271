/*
 * Checks that members reached through public and protected access stay visible when the declaring
 * and using classes are compiled into two different modules under NamespaceC. Each test maps a
 * module constant to its source in a multimap and asserts that the whole compile succeeds.
 */
package apex.jorje.semantic.visibility;

import apex.jorje.semantic.tester.TestConstants;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;

import org.testng.annotations.Test;

public class ModuleVisibilityTest extends ValidationTest {

    @Test
    public void testPublicNamespaceVisibilityAcrossModules() {
        String fooClass =
                "global class Foo { public static String fooString; }";

        String barClass =
                "global class Bar { void method() { String str = NamespaceC.Foo.fooString; } }";

        // Bar reaches Foo's public static field through the NamespaceC prefix from the other
        // module.
        tester.assertSuccesses(
                (Multimap) ImmutableListMultimap.builder()
                        .putAll(TestConstants.NAMESPACE_C_MODULE_A, fooClass)
                        .putAll(TestConstants.NAMESPACE_C_MODULE_B, barClass)
                        .build());
    }

    @Test
    public void testProtectedNamespaceVisibilityAcrossModules() {
        String fooClass =
                "global abstract class MyInterview { protected Object delegate; }";

        String barClass =
                "global class Bar extends NamespaceC.MyInterview { void method() { Object myDelegate = delegate; } }";

        // Bar extends MyInterview from the other module and reads the protected field delegate by
        // its bare name.
        tester.assertSuccesses(
                (Multimap) ImmutableListMultimap.builder()
                        .putAll(TestConstants.NAMESPACE_C_MODULE_A, fooClass)
                        .putAll(TestConstants.NAMESPACE_C_MODULE_B, barClass)
                        .build());
    }
}
