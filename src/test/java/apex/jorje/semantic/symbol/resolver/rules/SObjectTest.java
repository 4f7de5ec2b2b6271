/*
 * Tests that the SObject rule resolves a one-part name by asking the symbol provider's
 * getSObjectType for the referencing type and that name. setUp makes every name unknown by
 * default. testTypeExist then adds a stub for the lower-cased User name only, so that name
 * resolves and "foo" stays null.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.SObject;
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

public class SObjectTest extends ResolveRuleTest {

    @BeforeMethod
    public void setUp() {
        // This is the catch-all stub for any name. Mockito prefers a later, more specific stub for
        // matching arguments, so individual tests can override single names.
        when(provider.getSObjectType(eq(referencingType), any(String.class))).thenReturn(null);
    }

    @Test
    public void testTypeExist() {
        // The key is the lower-cased Apex name so that it equals the "user" part passed to lookup
        // below.
        when(provider.getSObjectType(referencingType, InternalTypeInfos.SOBJECT_USER.getApexName().toLowerCase()))
                .thenReturn(InternalTypeInfos.SOBJECT_USER);

        assertThat(SObject.INSTANCE.lookup(symbols, referencingType, newArrayList("user")),
                isType(InternalTypeInfos.SOBJECT_USER));
    }

    @Test
    public void testTypeDoesNotExist() {
        // "foo" falls through to the null default from setUp.
        assertThat(SObject.INSTANCE.lookup(symbols, referencingType, newArrayList("foo")), nullValue());
    }
}
