/*
 * Checks that the Pre146SystemListException rule maps the two-part name "system.listexception" to
 * the internal array-exception type. It also checks that the rule returns null for each of the
 * other three pairs tried. The resolver and referencing type come from the ResolveRuleTest
 * fixture, and the name parts are passed already lower-cased.
 */
package apex.jorje.semantic.symbol.resolver.rules;

import apex.jorje.semantic.symbol.resolver.rules.TypeNameResolveRules.Pre146SystemListException;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;

import com.google.common.collect.Lists;

import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.nullValue;

public class Pre146SystemListExceptionTest extends ResolveRuleTest {

    @Test
    public void testLookupSystemListException() {
        assertThat(Pre146SystemListException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "listexception")),
                isType(InternalTypeInfos.ARRAY_EXCEPTION));
    }

    @Test
    public void testLookupNotSystemListException() {
        // The first part must be exactly "system"; any other prefix gives null even when the
        // second part matches.
        assertThat(Pre146SystemListException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("notsystem", "listexception")),
                nullValue());
    }

    @Test
    public void testLookupSystemNotListException() {
        assertThat(Pre146SystemListException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "notlistexception")),
                nullValue());
    }

    @Test
    public void testLookupSystemArrayException() {
        // Asking for "system.arrayexception" by its own name gives null, even though that is the
        // type "listexception" resolves to here.
        assertThat(Pre146SystemListException.INSTANCE.lookup(symbols, referencingType, Lists.newArrayList("system", "arrayexception")),
                nullValue());
    }
}
