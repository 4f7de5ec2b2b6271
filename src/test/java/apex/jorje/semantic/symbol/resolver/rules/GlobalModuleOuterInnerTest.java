/*
 * Tests the rule that resolves a four-part name (namespace, module, outer type, inner type) with
 * one call to symbols.find on a joined key. Each test stubs mocks from ResolveRuleTest and then
 * calls the shared INSTANCE. An unstubbed Mockito call returns null, which is how the not-found
 * case is reached.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.GlobalModuleOuterInner;

import org.testng.annotations.Test;

public class GlobalModuleOuterInnerTest extends ResolveRuleTest {

  @Test
  public void testNoCurrentType() {
    // The key joins namespace and module with a double underscore, then adds a slash before the
    // outer type and a dollar sign before the inner name.
    when(symbols.find(referencingType, "namespace__module/outer$foo")).thenReturn(lookupType);

    assertThat(GlobalModuleOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "outer", "foo")), isType(lookupType));
  }

  @Test
  public void testType() {
    when(symbols.find(referencingType, "namespace__module/outer$foo")).thenReturn(lookupType);

    assertThat(GlobalModuleOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "outer", "foo")), isType(lookupType));
  }

  @Test
  public void testNoType() {
    // Nothing is stubbed, so find returns null and the rule passes that null through.
    assertThat(GlobalModuleOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "outer", "foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Three parts are one fewer than this rule accepts, so the lookup is expected to throw an
    // AssertionError.
    GlobalModuleOuterInner.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "outer"));
  }
}
