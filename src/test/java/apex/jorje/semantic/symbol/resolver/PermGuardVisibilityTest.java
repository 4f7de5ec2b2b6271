/*
 * Checks that a PermGuard annotation on a type governs its visibility. The target type is global
 * and carries PermGuard with "OrgPermissions.SomeOrgPerm". The referencing type is private and
 * sits in its own namespace. A default `TestAccessEvaluator` is expected to hide the target. After
 * `allowPermGuard` registers the referencing namespace with that permission string, the same check
 * is expected to succeed.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.type.AnnotationTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestAccessEvaluator;

import org.testng.annotations.Test;

import static apex.jorje.data.JadtFactory.annotationWithString;
import static apex.jorje.semantic.symbol.visibility.Visibility.isTypeVisible;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class PermGuardVisibilityTest {

    private static final Namespace REFERENCING_NAMESPACE = Namespaces.create("someReferencingNS");

    private static final String PERM_GUARD_STRING = "OrgPermissions.SomeOrgPerm";

    /**
     * Static fields initialize in textual order, so REFERENCING_NAMESPACE must stay declared above
     * this line; otherwise the factory would receive null.
     */
    private static final TypeInfo REFERENCING_TYPE = createPermGuardedReferencingType(REFERENCING_NAMESPACE);
    private static final TypeInfo TARGET_TYPE = createPermGuardedTargetType();

    private static TypeInfo createPermGuardedTargetType() {

        // The target is otherwise global, so the annotation's permission string is what the tests
        // expect to decide visibility; the group is resolved after the annotation is added.
        return StandardTypeInfoImpl.builder()
                .setApexBytecodeName("targetType")
                .setModifiers(ModifierGroup.builder()
                        .addAnnotationAndResolve(annotationWithString(AnnotationTypeInfos.PERM_GUARD.getApexName(), PERM_GUARD_STRING))
                        .addModifiers(ModifierTypeInfos.GLOBAL)
                        .build()
                        .resolve()
                ).buildResolved();
    }

    private static TypeInfo createPermGuardedReferencingType(Namespace referencingNamespace) {
        // The referencing type has private modifiers and carries no annotation; its namespace is
        // the one the second test allows.
        return StandardTypeInfoImpl.builder()
                .setApexBytecodeName("referencingType")
                .setModifiers(ModifierGroups.PRIVATE)
                .setNamespace(referencingNamespace)
                .buildResolved();
    }

    @Test
    public void testTypePermGuardNotVisible() {
        // A fresh evaluator with no permission guards allowed.
        TestAccessEvaluator evaluatorBlocksAllPermGuards = new TestAccessEvaluator();

        assertThat(isTypeVisible(evaluatorBlocksAllPermGuards,
                        REFERENCING_TYPE,
                        TARGET_TYPE,
                        false),
                is(false));
    }

    @Test
    public void testTypePermGuardVisible() {
        TestAccessEvaluator evaluatorAllowsOnePermGuard = new TestAccessEvaluator();
        // The literal repeats PERM_GUARD_STRING's value, so changing the constant without this
        // string would break the namespace-and-permission pairing this test relies on.
        evaluatorAllowsOnePermGuard.allowPermGuard(REFERENCING_NAMESPACE, "OrgPermissions.SomeOrgPerm");

        assertThat(isTypeVisible(evaluatorAllowsOnePermGuard,
                        REFERENCING_TYPE,
                        TARGET_TYPE,
                        false),
                is(true));

    }
}
