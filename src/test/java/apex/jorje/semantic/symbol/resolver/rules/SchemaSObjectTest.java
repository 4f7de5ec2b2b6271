/*
 * Tests the SchemaSObject rule, which takes a two-part name whose first part must be "schema" and
 * resolves the second part through the symbol provider's getSObjectType. A different first part
 * gives null even for a known object, and an unknown second part gives null through the catch-all
 * stub from setUp.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.SchemaSObject;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Lists.newArrayList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.when;

public class SchemaSObjectTest extends ResolveRuleTest {

    @BeforeMethod
    public void setUp() {
        // By default every name is unknown; tests add more specific stubs afterwards, and Mockito
        // prefers those.
        when(provider.getSObjectType(eq(referencingType), any(String.class))).thenReturn(null);
    }

    @Test
    public void testTypeExist() {
        // The lower-cased Apex name matches the "user" part passed to lookup.
        when(provider.getSObjectType(referencingType, InternalTypeInfos.SOBJECT_USER.getApexName().toLowerCase()))
                .thenReturn(InternalTypeInfos.SOBJECT_USER);

        assertThat(SchemaSObject.INSTANCE.lookup(symbols, referencingType, newArrayList("schema", "user")),
                isType(InternalTypeInfos.SOBJECT_USER));
    }

    @Test
    public void testWrongNamespace() {
        // "user" would resolve, so null here shows the "bar" prefix alone causes the rejection.
        assertThat(SchemaSObject.INSTANCE.lookup(symbols, referencingType, newArrayList("bar", "user")),
                nullValue());
    }

    @Test
    public void testTypeDoesNotExist() {
        assertThat(SchemaSObject.INSTANCE.lookup(symbols, referencingType, newArrayList("schema", "foo")),
                nullValue());
    }
}
