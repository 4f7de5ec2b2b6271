/*
 * Checks SObjectTypeInfo built from the Apex name "foo": its emit-method accessors can be called,
 * and its bytecode name and type signature are derived from that name. It also checks that
 * building with a namespace but a bare name fails.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.compiler.Namespace;
import apex.jorje.semantic.compiler.Namespaces;

import org.testng.annotations.Test;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class SObjectTypeInfoTest {
    private static final Namespace NAMESPACE = Namespaces.create( "global", "module" );

    @Test
    public void testMethodsForEmit() {
        SObjectTypeInfo sob = SObjectTypeInfo.builder()
                .setApexName( "foo" )
                .buildResolved();

        // The results are discarded, so this test passes as long as none of the five accessors
        // throws.
        sob.getMethodsForEmit().getRegularValueMethod();
        sob.getMethodsForEmit().getValueMethod();
        sob.getMethodsForEmit().getAggregateMethod();
        sob.getMethodsForEmit().getAggregateForSelectMethod();
        sob.getMethodsForEmit().setValueMethod();
    }

    @Test
    public void testTypeName() {
        SObjectTypeInfo sob = SObjectTypeInfo.builder()
                .setApexName( "foo" )
                .buildResolved();

        assertThat( sob.getApexName(), is( "foo" ) );
        // Traced: "foo" is placed under the com/salesforce/api/entity package, and the type
        // signature wraps that path in a leading L and a trailing semicolon.
        assertThat( sob.getBytecodeName(), is( "com/salesforce/api/entity/foo" ) );
        assertThat( sob.getTypeSignature(), is( "Lcom/salesforce/api/entity/foo;" ) );
    }

    /**
     * Passes only if buildResolved throws AssertionError. The plain name "foo" combined with a
     * namespace is the case that must be rejected.
     */
    @Test( expectedExceptions = AssertionError.class )
    public void testApexNameMustContainNamespace() {
        SObjectTypeInfo.builder()
                    .setApexName( "foo" )
                    .setNamespace( NAMESPACE )
                    .buildResolved();
    }
}
