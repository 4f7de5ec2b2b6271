/*
 * Pins down when the isType matcher treats two TypeInfo values as the same type, across standard,
 * internal, argument, Java, wrapper, generic, SObject, flow and VF component kinds. Small
 * factories build each kind from a name. One data provider lists pairs that must match and one
 * lists pairs that must not, and every pair is checked in both directions. The nested
 * TestWrapperTypeInfo is a minimal wrapper type used only as one side of an equivalent pair.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.type.visitor.TypeInfoVisitor;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.compiler.Namespaces.APEX;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.tester.TestStandardTypeInfos.APEX_PAGES_COMPONENT;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.not;

public class TypeInfoEquivalenceTest {

    /**
     * A resolved generic type with the given bytecode name and type arguments and no unreified
     * type behind it.
     */
    private static TypeInfo generic( String name, TypeInfo... types ) {
        return GenericTypeInfo.builder()
                .setApexBytecodeName( name )
                .setTypeArguments( types )
                .buildResolved();
    }

    /**
     * The same string serves as both flow name and bytecode name, under the FLOW_INTERVIEW parent.
     */
    private static TypeInfo flow( String name ) {
        return FlowInterviewTypeInfo.builder()
                .setParents( InternalTypeInfos.FLOW_INTERVIEW )
                .setFlowName( name )
                .setApexBytecodeName( name )
                .buildResolved();
    }

    private static TypeInfo sobject( String name ) {
        return SObjectTypeInfo.builder()
                .setResolvedDefaults()
                .setApexBytecodeName( name )
                .buildResolved();
    }

    private static TypeInfo java( Class<?> clazz ) {
        return JavaTypeInfo.builder().setClass( clazz ).build();
    }

    private static TypeInfo argument( String name ) {
        return ArgumentTypeInfo.create( name );
    }

    private static TypeInfo standard( String name ) {
        return StandardTypeInfoImpl
                .builder()
                .setApexBytecodeName( name )
                .buildResolved();
    }

    private static TypeInfo internal( String name, TypeInfo... types ) {
        return InternalTypeInfo.builder().setApexBytecodeName( name ).setTypeArguments( types ).buildResolved();
    }

    /**
     * The name passed here is set and then set again by build() from clazz's simple name, so "bar"
     * does not survive into the built type.
     */
    private static TypeInfo wrapper( String name, Class<?> clazz ) {
        return TestWrapperTypeInfo.builder()
                .setApexBytecodeName( name )
                .setJavaType( clazz )
                .buildResolved();
    }

    private static TypeInfo vf( String name ) {
        return VfComponentTypeInfo.builder()
                .setVfComponentName( name )
                .setNamespace( APEX )
                .setParents( APEX_PAGES_COMPONENT )
                .buildResolved();
    }

    @DataProvider
    Object[][] nonEquivalentTypes() {
        // Pairs that differ by name, by type arguments (U versus T), or by kind under the same
        // name. Standard types whose names are spelled like an SObject, flow, VF component or
        // String path must still not match those kinds.
        return new Object[][] {
                { standard( "foo" ), standard( "bar" ) },
                { argument( "foo" ), argument( "bar" ) },
                { internal( "foo" ), internal( "bar" ) },
                { java( String.class ), java( Integer.class ) },
                { generic( "foo", standard( "U" ) ), generic( "foo", standard( "T" ) ) },
                { standard( "foo" ), generic( "foo", argument( "T" ) ) },

                { standard( "Flow/Interview/dynamic_Flow.Interview.foo" ), flow( "foo" ) },
                { standard( "com/salesforce/api/VisualForceComponent/Component/apex/foo" ), vf( "foo" ) },

                { standard( "com/salesforce/api/entity/foo" ), sobject( "foo" ) },
                { standard( "java/lang/String" ), STRING },

                { standard( "foo" ), argument( "foo" ) },
        };
    }

    /**
     * Both directions are asserted so a matcher that is only one-way true fails the test.
     */
    @Test(dataProvider = "nonEquivalentTypes")
    public void testNonEquivalent( TypeInfo thisType, TypeInfo thatType ) {
        assertThat( thisType, not( isType( thatType ) ) );
        assertThat( thatType, not( isType( thisType ) ) );
    }

    @DataProvider
    Object[][] equivalentTypes() {
        // Internal and standard types with the same name match, and so do internal and generic
        // types with the same name and arguments. java(String.class) matches both
        // standard("java/lang/String") and STRING, even though the other provider says those two
        // do not match each other, so this relation is not transitive.
        return new Object[][] {
                { standard( "foo" ), standard( "foo" ) },
                { internal( "foo" ), standard( "foo" ) },

                { java( String.class ), standard( "java/lang/String" ) },
                { java( String.class ), wrapper( "bar", String.class ) },

                { sobject( "foo" ), sobject( "foo" ) },
                { internal( "com/salesforce/api/entity/foo" ), sobject( "foo" ) },

                { STRING, STRING },
                { java( String.class ), STRING },
                { java( String.class ), java( String.class ) },

                { internal( "foo" ), internal( "foo" ) },
                { argument( "foo" ), argument( "foo" ) },

                { generic( "foo", argument( "T" ) ), generic( "foo", argument( "T" ) ) },

                { internal( "foo", argument( "T" ) ), generic( "foo", argument( "T" ) ) },

                { flow( "foo" ), flow( "foo" ) },
                { vf( "foo" ), vf( "foo" ) },
        };
    }

    @Test(dataProvider = "equivalentTypes")
    public void testEquivalent( TypeInfo thisType, TypeInfo thatType ) {
        assertThat( thisType, isType( thatType ) );
        assertThat( thatType, isType( thisType ) );
    }

    /**
     * Carries only a Java class besides the AbstractTypeInfo state. accept passes this object to
     * the visitor as its own class.
     */
    public static class TestWrapperTypeInfo extends AbstractTypeInfo implements WrapperTypeInfo, StandardTypeInfo {

        private final Class<?> javaType;

        private TestWrapperTypeInfo( Builder builder ) {
            super( builder );
            this.javaType = builder.javaType;
        }

        public static Builder builder() {
            return new Builder();
        }

        public Class<?> getJavaType() {
            return javaType;
        }

        @Override
        public <T> T accept( TypeInfoVisitor<T> visitor ) {
            return visitor.visit( this );
        }

        public static class Builder extends AbstractTypeInfo.Builder<Builder, TestWrapperTypeInfo> {
            private Class<?> javaType;

            private Builder() {}

            public TestWrapperTypeInfo.Builder setJavaType( Class<?> javaType ) {
                this.javaType = javaType;
                return this;
            }

            @Override
            public TestWrapperTypeInfo build() {
                // javaType must be set before build(): a null class makes getSimpleName throw
                // NullPointerException. Any bytecode name set earlier is replaced here.
                setApexBytecodeName( javaType.getSimpleName() );
                return new TestWrapperTypeInfo( this );
            }
        }
    }
}
