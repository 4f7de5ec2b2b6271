/*
 * Checks that ReifiedFieldsInitializer builds the fields of a reified generic type by copying each
 * field of its unreified type and putting the concrete type where the field used a type argument.
 * setUp makes a fresh field table, an unreified type "foo" that owns it and is parameterized by T,
 * and a reified type that binds T to INTEGER. Each test adds one field to that shared table and
 * resolves it before asking the initializer, then checks the single copy with assertCloneField.
 */
package apex.jorje.semantic.symbol.type;

import apex.jorje.semantic.symbol.member.variable.FieldInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.type.ArgumentTypeInfos.T;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static com.google.common.collect.Iterables.getOnlyElement;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.iterableWithSize;

public class ReifiedFieldsInitializerTest {
    /**
     * The lone placeholder T; its position pairs it with the INTEGER at the same index in TYPES.
     */
    private static final List<TypeInfo> ARGUMENT_TYPE_INFOS = ImmutableList.of( T );

    private static final List<TypeInfo> TYPES = ImmutableList.of( INTEGER );

    private FieldTable fields;
    private GenericTypeInfo nonGenericType;
    private GenericTypeInfo genericType;
    private ReifiedFieldsInitializer initializer;

    @BeforeMethod
    public void setUp() {
        // Rebuilt before each test method, so a field added by one test never shows up in another.
        fields = new StandardFieldTable();

        nonGenericType = GenericTypeInfo.builder()
                .setApexBytecodeName( "foo" )
                .setTypeArguments( ARGUMENT_TYPE_INFOS )
                .setFields( fields )
                .buildResolved();

        // Given no field table of its own; its fields come only from the initializer reading
        // nonGenericType's table.
        genericType = GenericTypeInfo.builder()
                .setUnreifiedType( nonGenericType )
                .setTypeArguments( TYPES )
                .buildResolved();

        initializer = new ReifiedFieldsInitializer();
    }

    /**
     * The copy must keep name and modifiers but report the reified type as its owner; owner and
     * type are compared with isType rather than by object identity.
     */
    private void assertCloneField( FieldInfo newField, FieldInfo originalField, TypeInfo reifiedType ) {
        assertThat( newField.getName(), is( originalField.getName() ) );
        assertThat( newField.getModifiers(), is( originalField.getModifiers() ) );
        assertThat( newField.getName(), is( originalField.getName() ) );
        assertThat( newField.getDefiningType(), isType( genericType ) );
        assertThat( newField.getType(), isType( reifiedType ) );
    }

    @Test
    public void testFieldTypeConverted() {
        FieldInfo originalField = StandardFieldInfo.builder()
                .setName( "foo" )
                .setDefiningType( nonGenericType )
                .setModifiers( STATEMENT_EXECUTED )
                .setType( T )
                .build();
        fields.add( originalField );
        // The table is resolved after the add and before the initializer reads it, as in both
        // tests.
        fields.resolve();

        // This local shadows the field table of the same name; from here on, fields means the
        // reified copies.
        Iterable<FieldInfo> fields = initializer.get( genericType ).all();
        assertThat( fields, iterableWithSize( 1 ) );
        assertCloneField( getOnlyElement( fields ), originalField, INTEGER );
    }

    @Test
    public void testFieldTypeNotConverted() {
        FieldInfo originalField = StandardFieldInfo.builder()
                .setName( "foo" )
                .setDefiningType( nonGenericType )
                .setModifiers( STATEMENT_EXECUTED )
                .setType( STRING )
                .build();
        fields.add( originalField );
        fields.resolve();

        // STRING is not a type argument, so the copy keeps STRING unchanged while its owner still
        // becomes genericType.
        Iterable<FieldInfo> fields = initializer.get( genericType ).all();
        assertThat( fields, iterableWithSize( 1 ) );
        assertCloneField( getOnlyElement( fields ), originalField, STRING );
    }
}
