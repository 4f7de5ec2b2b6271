/*
 * Checks that ReifiedMethodsInitializer gives a reified generic type its own copies of the
 * unreified type's methods, with each type argument in the return and parameter types replaced by
 * its bound type. setUp builds a fresh method table, an unreified type "foo" over T that owns it,
 * and a reified type binding T to INTEGER. The first tests add one method and compare the copy
 * with assertClonedMethod. The later tests build Set, List and hand-made generic types to check
 * that copies are kept per instantiation, that nested and chained type arguments resolve through
 * each level, and that an unresolved element type does not break the copying.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.SignatureFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.method.StandardMethodTable;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.type.ArgumentTypeInfos.T;
import static apex.jorje.semantic.symbol.type.TypeInfos.BOOLEAN;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.symbol.type.TypeInfos.VOID;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Iterables.getOnlyElement;
import static java.util.Arrays.asList;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.iterableWithSize;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.nullValue;

public class ReifiedMethodsInitializerTest {
    private static final List<TypeInfo> ARGUMENT_TYPE_INFOS = ImmutableList.of( T );

    private static final List<TypeInfo> TYPES = ImmutableList.of( INTEGER );

    private MethodTable methods;
    private GenericTypeInfo nonGenericType;
    private GenericTypeInfo genericType;
    private ReifiedMethodsInitializer initializer;

    @BeforeMethod
    public void setUp() {
        // Shared by setUp's unreified type and by testMultiLevelTypeParameterResolution3, which
        // hands the same fresh table to its own innermost type.
        methods = new StandardMethodTable();

        nonGenericType = GenericTypeInfo.builder()
                .setApexBytecodeName( "foo" )
                .setTypeArguments( ARGUMENT_TYPE_INFOS )
                .setMethods( methods )
                .buildResolved();

        genericType = GenericTypeInfo.builder()
                .setUnreifiedType( nonGenericType )
                .setTypeArguments( TYPES )
                .buildResolved();

        initializer = new ReifiedMethodsInitializer();
    }

    /**
     * Besides name, modifiers, generated kind and constructor flag, the copy must point back to
     * the original through getMethodInterface. Parameter types are compared as an ordered list, so
     * the order of substituted types matters.
     */
    private void assertClonedMethod( MethodInfo newMethod, MethodInfo originalMethod, TypeInfo returnType, TypeInfo ... parameterTypes ) {
        assertThat( newMethod.getName(), is( originalMethod.getName() ) );
        assertThat( newMethod.getGenerated(), is( originalMethod.getGenerated() ) );
        assertThat( newMethod.getModifiers(), is( originalMethod.getModifiers() ) );
        assertThat( newMethod.isConstructor(), is( originalMethod.isConstructor() ) );
        assertThat( newMethod.getName(), is( originalMethod.getName() ) );
        assertThat( newMethod.getCanonicalName(), is( originalMethod.getCanonicalName() ) );
        assertThat( newMethod.getMethodInterface(), is( originalMethod ) );
        assertThat( newMethod.getDefiningType(), isType( genericType ) );
        assertThat( newMethod.getReturnType(), isType( returnType ) );
        assertThat( newMethod.getParameterTypes(), is( asList( parameterTypes ) ) );
    }

    @Test
    public void testReturnTypeConverted() {
        MethodInfo originalMethod = StandardMethodInfo.builder()
                .setName( "foo" )
                .setDefiningType( nonGenericType )
                .setGenerated( Generated.USER )
                .setModifiers( STATEMENT_EXECUTED )
                .setReturnType( T )
                .build();
        // The method is added straight to the table that nonGenericType owns, so the initializer
        // sees it when it reads that type.
        methods.addDuplicatesAllowed( originalMethod );

        Collection<MethodInfo> methods = initializer.get( genericType ).all();
        assertThat( methods, hasSize( 1 ) );
        assertClonedMethod( getOnlyElement( methods ), originalMethod, INTEGER );
    }

    @Test
    public void testParameterTypesConverted() {
        MethodInfo originalMethod = StandardMethodInfo.builder()
                .setName( "foo" )
                .setDefiningType( nonGenericType )
                .setGenerated( Generated.USER )
                .setModifiers( STATEMENT_EXECUTED )
                .setReturnType( VOID )
                .setNamedParameterTypes( BOOLEAN, T )
                .build();
        methods.addDuplicatesAllowed( originalMethod );

        Collection<MethodInfo> methods = initializer.get( genericType ).all();
        assertThat( methods, hasSize( 1 ) );
        // Traced: parameters (BOOLEAN, T) become (BOOLEAN, INTEGER); BOOLEAN stays as it is, T
        // takes INTEGER, and the return type VOID is kept.
        assertClonedMethod( getOnlyElement( methods ), originalMethod, VOID, BOOLEAN, INTEGER );
    }

    /**
     * Set<Integer> and Set<String> must each hold their own clone method. The two lookups must not
     * be equal, which would fail if both types shared one copy.
     */
    @Test
    public void testGenericMethodCloning() {
        TypeInfo intSet = GenericTypeInfoFactory.createSet( INTEGER );
        MethodTable intMethods = intSet.methods();

        TypeInfo stringSet = GenericTypeInfoFactory.createSet( STRING );
        MethodTable stringMethods = stringSet.methods();

        assertThat(
                intMethods.get( SignatureFactory.create( "clone", intSet ) ),
                not( stringMethods.get( SignatureFactory.create( "clone", stringSet ) ) )
        );
    }

    /**
     * The element type is itself a Set<String>, so T is replaced by a whole generic type. clone
     * must still return the outer Set<Set<String>>, not the inner set.
     */
    @Test
    public void testMultiLevelTypeParameterResolution() {
        TypeInfo innerSet = GenericTypeInfoFactory.createSet( STRING );
        TypeInfo outerSet = GenericTypeInfoFactory.createSet( innerSet );
        assertThat(
                outerSet.methods().get( SignatureFactory.create( "clone", outerSet ) ).getReturnType(),
                isType( outerSet )
        );
    }

    /**
     * Traced: Foo<P, R> declares R m(P). middleType binds P to K and R to INTEGER, so its m takes
     * K and returns Integer. outermostType binds middleType's arguments K to STRING and INTEGER to
     * INTEGER, so its m takes String. Each level must hold exactly one m.
     */
    @Test
    public void testMultiLevelTypeParameterResolution3() {
        ArgumentTypeInfo paramTypePlaceholder = ArgumentTypeInfo.create( "P" );
        ArgumentTypeInfo returnTypePlaceholder = ArgumentTypeInfo.create( "R" );

        GenericTypeInfo innermostType = GenericTypeInfo.builder()
                .setApexBytecodeName( "Foo" )
                .setTypeArguments( paramTypePlaceholder, returnTypePlaceholder )
                .setMethods( methods )
                .setModifiers( GLOBAL )
                .buildResolved();

        // The method is added to the shared table after buildResolved; the reified types built
        // next read it from there.
        innermostType.methods().addNoDuplicatesAllowed(
                StandardMethodInfo.builder()
                        .setDefiningType( innermostType )
                        .setName( "m" )
                        .setNamedParameterTypes( paramTypePlaceholder )
                        .setReturnType( returnTypePlaceholder )
                        .setGenerated( Generated.USER )
                        .setModifiers( GLOBAL )
                        .build()
        );

        GenericTypeInfo middleType = GenericTypeInfo.builder()
                .setUnreifiedType( innermostType )
                .setTypeArguments( ArgumentTypeInfos.K, INTEGER )
                .buildResolved();

        GenericTypeInfo outermostType = GenericTypeInfo.builder()
                .setUnreifiedType( middleType )
                .setTypeArguments( STRING, INTEGER )
                .buildResolved();

        assertThat( outermostType.methods().all(), iterableWithSize( 1 ) );
        assertThat( outermostType.methods().get( SignatureFactory.create( "m", INTEGER, STRING ) ), is( not( nullValue() ) ) );

        assertThat( middleType.methods().all(), iterableWithSize( 1 ) );
        assertThat( middleType.methods().get( SignatureFactory.create( "m", INTEGER, ArgumentTypeInfos.K ) ), is( not( nullValue() ) ) );
    }

    /**
     * Has no assertion: it passes only if building the methods of a List whose element type never
     * resolved ends without an exception.
     */
    @Test
    public void testClonedWithUnresolvedType() {
        TypeInfo list = GenericTypeInfoFactory.createList( UnresolvedTypeInfoFactory.create( "foo" ) );
        // The return value is unused; the call is the point of the test.
        list.methods();
    }
}
