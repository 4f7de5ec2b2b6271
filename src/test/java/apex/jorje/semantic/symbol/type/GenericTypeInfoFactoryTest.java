/*
 * Checks GenericTypeInfoFactory.create, which combines a base type with a list of type arguments.
 * A data provider supplies rows of base type, arguments and expected type, and testCreate compares
 * the result with isType. Every row in the provider expects an unresolved type built from the same
 * base and arguments. Three further tests pin the AssertionError messages for a null base type, an
 * empty argument array and a null argument list.
 */
package apex.jorje.semantic.symbol.type;

import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createList;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static java.util.Collections.singletonList;
import static org.hamcrest.MatcherAssert.assertThat;

import java.util.Arrays;
import java.util.List;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@SuppressWarnings("unchecked")
public class GenericTypeInfoFactoryTest {

    /**
     * One item gives a singletonList and any other count gives Arrays.asList. For example,
     * asList(INTEGER) yields a fixed one-element list.
     */
    @SafeVarargs
    private final <T> List<T> asList(T...items) {
        return items.length == 1 ? singletonList(items[0]) : Arrays.asList(items);
    }

    /**
     * List<List<List<List<List<Integer>>>>>, built by five nested createList calls around Integer,
     * used as the single argument in the last data row.
     */
    private static final TypeInfo FIVE_DEEP_LIST =
        createList(createList(createList(createList(createList(TypeInfos.INTEGER)))));
    /**
     * An unresolved type named foo, passed as the argument to FOO_CLASS_TYPE in the second row.
     */
    private static final TypeInfo UNRESOLVED_FOO = UnresolvedTypeInfoFactory.create("foo");
    /**
     * A resolved generic type with bytecode name foo whose declared arguments are
     * ArgumentTypeInfos.T, used as the base in three rows.
     */
    private static final TypeInfo FOO_CLASS_TYPE = GenericTypeInfo.builder()
        .setApexBytecodeName("foo")
        .setTypeArguments(ArgumentTypeInfos.T)
        .buildResolved();
        
    

    /**
     * The rows cover an unresolved base, an unresolved argument, the non-generic Integer given a
     * String argument, two arguments on foo, and a deeply nested argument.
     */
    @DataProvider
    Object[][] createData() {
        return new Object [][] {
            {
                UnresolvedTypeInfoFactory.get(),
                asList(TypeInfos.INTEGER),
                UnresolvedTypeInfoFactory.create(
                    UnresolvedTypeInfoFactory.get(), 
                    TypeInfos.INTEGER)
            },
            
            {
                FOO_CLASS_TYPE,
                asList(UNRESOLVED_FOO),
                UnresolvedTypeInfoFactory.create(FOO_CLASS_TYPE, UNRESOLVED_FOO)
            },
            {
                TypeInfos.INTEGER,
                asList(TypeInfos.STRING),
                UnresolvedTypeInfoFactory.create(
                    TypeInfos.INTEGER,
                    TypeInfos.STRING)
            },
            {
                FOO_CLASS_TYPE,
                asList(TypeInfos.INTEGER, TypeInfos.STRING),
                UnresolvedTypeInfoFactory.create(
                    FOO_CLASS_TYPE,
                    TypeInfos.INTEGER, 
                    TypeInfos.STRING)
            },
            {
                FOO_CLASS_TYPE,
                asList(FIVE_DEEP_LIST),
                UnresolvedTypeInfoFactory.create(
                    FOO_CLASS_TYPE,
                    FIVE_DEEP_LIST)
            },
        };
    }
    
    @Test(dataProvider = "createData")
    public void testCreate(TypeInfo type, List<TypeInfo> typeArguments, TypeInfo expected) {
        TypeInfo actual = GenericTypeInfoFactory.create(type, typeArguments);
        assertThat(actual, isType(expected));
    }

    @Test(expectedExceptions = {AssertionError.class}, expectedExceptionsMessageRegExp = "parameters cannot be null")
    public void testNullType() {
        // The array overload is used here, and a null base type must fail with the null-parameters
        // message.
        GenericTypeInfoFactory.create(null, new TypeInfo[0]);
    }

    @Test(expectedExceptions = {AssertionError.class}, expectedExceptionsMessageRegExp = "argument types must be non empty")
    public void testNoTypeArguments() {
        // A non-null base with a zero-length argument array fails with a different message than
        // the null cases.
        GenericTypeInfoFactory.create(TypeInfos.STRING, new TypeInfo[0]);
    }

    @Test(expectedExceptions = {AssertionError.class}, expectedExceptionsMessageRegExp = "parameters cannot be null")
    public void testNullTypeArguments() {
        // The typed local makes the call bind to the List overload, because a bare null literal
        // would be ambiguous between the List and array forms.
        List<TypeInfo> nullList = null;
        GenericTypeInfoFactory.create(TypeInfos.STRING, nullList);
    }
}
