/*
 * Tests the rule that resolves a three-part name (namespace, module, top-level type) with one call
 * to symbols.find. The tests cover a hit, a miss and a name with the wrong number of parts.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.GlobalModuleOuter;

import org.testng.annotations.Test;

public class GlobalModuleOuterTest extends ResolveRuleTest {

  @Test
  public void testNoCurrentType() {
    // Namespace and module are joined by a double underscore, followed by a slash and the type
    // name, with no dollar because no inner type is involved.
    when(symbols.find(referencingType, "namespace__module/foo")).thenReturn(lookupType);

    assertThat(GlobalModuleOuter.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "foo")), isType(lookupType));
  }

  @Test
  public void testType() {
    when(symbols.find(referencingType, "namespace__module/foo")).thenReturn(lookupType);

    assertThat(GlobalModuleOuter.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "foo")), isType(lookupType));
  }

  @Test
  public void testNoType() {
    // Without a stub, find returns null and the rule returns that null.
    assertThat(GlobalModuleOuter.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module", "foo")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too few for this rule, so an AssertionError is expected.
    GlobalModuleOuter.INSTANCE.lookup(symbols, referencingType,
        newArrayList("namespace", "module"));
  }
}
