/*
 * Tests the rule that resolves a two-part outer-and-inner name within the referencing type's own
 * namespace. When getNamespace is stubbed, the key gets a namespace prefix. The tests vary which
 * key symbols.find answers, to show which key the rule builds in each case.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;
import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.InnerClassInSameNamespace;

import org.testng.annotations.Test;

public class InnerClassInSameNamespaceTest extends ResolveRuleTest {

  /**
   * The keys in these tests expect this namespace to appear as namespace__module in front of the
   * slash.
   */
  private static final Namespace NAMESPACE =
      Namespaces.create("namespace", "module");

  @Test
  public void testCurrentTypeNoNamespace() {
    // No namespace is stubbed here, so the key has no prefix, and the mixed-case "outerType" has
    // to appear in lowercase.
    when(symbols.find(referencingType, "outertype$foo")).thenReturn(lookupType);

    assertThat(InnerClassInSameNamespace.INSTANCE
            .lookup(symbols, referencingType, newArrayList("outerType", "foo")),
        isType(lookupType));
  }

  @Test
  public void testCurrentTypeNamespace() {
    when(referencingType.getNamespace()).thenReturn(NAMESPACE);
    // With a namespace set, the key becomes the prefix, a slash, the lowercased outer type, a
    // dollar sign and the inner name.
    when(symbols.find(referencingType, "namespace__module/outertype$foo"))
        .thenReturn(lookupType);

    assertThat(InnerClassInSameNamespace.INSTANCE
            .lookup(symbols, referencingType, newArrayList("outerType", "foo")),
        isType(lookupType));
  }

  @Test
  public void testCurrentTypeNamespaceNoInnerType() {
    when(referencingType.getNamespace()).thenReturn(NAMESPACE);
    // Only the unprefixed key answers. The namespace is set, so the rule asks for the prefixed
    // key, gets null and does not try the bare key.
    when(symbols.find(referencingType, "outertype$foo")).thenReturn(lookupType);

    assertThat(InnerClassInSameNamespace.INSTANCE
        .lookup(symbols, referencingType, newArrayList("outerType", "foo")), nullValue());
  }

  @Test
  public void testCurrentTypeNoNamespaceNoInnerType() {
    // With no namespace and no stub, find returns null for the bare key.
    assertThat(InnerClassInSameNamespace.INSTANCE
        .lookup(symbols, referencingType, newArrayList("outerType", "foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // A single part is too few for an outer-and-inner name, so an AssertionError is expected.
    InnerClassInSameNamespace.INSTANCE
        .lookup(symbols, referencingType, newArrayList("foo"));
  }
}
