/*
 * Tests the rule that resolves a single built-in name through the TypeInfoTables map of types by
 * Apex name. A type counts only if the code unit's version is not below that type's minimum
 * version. One loop runs every entry at Version.MIN and another at Version.CURRENT.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.NamedScalarOrVoid;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfoTables;
import apex.jorje.services.Version;

import java.util.Map.Entry;

import org.testng.annotations.Test;

public class NamedScalarOrVoidTest extends ResolveRuleTest {

  @Test
  public void testMinVersionSet() {
    for (Entry<String, TypeInfo> typeInfoEntry : TypeInfoTables.TYPES_BY_APEX_NAME.entrySet()) {
      // The rule reads the version from codeUnit, so it is stubbed to MIN before each lookup.
      when(codeUnit.getVersion()).thenReturn(Version.MIN);
      // Example: an entry whose minimum version is greater than MIN is expected to give null, and
      // an entry whose minimum is MIN is expected to come back as its own TypeInfo.
      TypeInfo expected =
          typeInfoEntry.getValue().getBasicType().getMinVersion().isGreaterThan(Version.MIN)
          ? null
          : typeInfoEntry.getValue();

      // is() compares with equals, so one assertion covers both an expected null and an expected
      // match.
      assertThat(NamedScalarOrVoid.INSTANCE.lookup(symbols, referencingType,
          newArrayList(typeInfoEntry.getKey())), is(expected));
    }
  }

  @Test
  public void testMaxVersionSet() {
    for (Entry<String, TypeInfo> typeInfoEntry : TypeInfoTables.TYPES_BY_APEX_NAME.entrySet()) {
      // At the current version every entry in the table is expected to resolve to its own
      // TypeInfo.
      when(codeUnit.getVersion()).thenReturn(Version.CURRENT);

      assertThat(NamedScalarOrVoid.INSTANCE.lookup(symbols, referencingType,
          newArrayList(typeInfoEntry.getKey())), isType(typeInfoEntry.getValue()));
    }
  }

  @Test
  public void testTypeDoesNotExist() {
    // "foobar" is not a key in the table, so the lookup returns null.
    assertThat(NamedScalarOrVoid.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foobar")), nullValue());
  }

  @Test(expectedExceptions = AssertionError.class)
  public void testInvalidTypeName() {
    // Two parts are too many for a scalar or void name, so an AssertionError is expected.
    NamedScalarOrVoid.INSTANCE.lookup(symbols, referencingType,
        newArrayList("foo", "bar"));
  }
}
