/*
 * Exercises approximate method lookup on generated Map types, built from three key/value pairings
 * of Double and Object. Each test builds a put signature from argument types and asks the map's
 * method table for an instance-mode approximate match under the current version. It only checks
 * that some method was found. NULL arguments stand for untyped nulls. DECIMAL arguments check that
 * a Decimal can be passed where the map declares Double.
 */
package apex.jorje.semantic.symbol.member.method;

import static apex.jorje.semantic.symbol.member.method.MethodLookupMode.INSTANCE;
import static apex.jorje.semantic.symbol.member.method.SignatureFactory.create;
import static apex.jorje.semantic.symbol.type.GenericTypeInfoFactory.createMap;
import static apex.jorje.semantic.symbol.type.InternalTypeInfos.NULL;
import static apex.jorje.semantic.symbol.type.TypeInfos.DECIMAL;
import static apex.jorje.semantic.symbol.type.TypeInfos.DOUBLE;
import static apex.jorje.semantic.symbol.type.TypeInfos.OBJECT;
import static apex.jorje.semantic.symbol.type.TypeInfos.VOID;
import static apex.jorje.services.Version.CURRENT;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.TypeInfo;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class MapMethodTableTest {
    private static final TypeInfo DOUBLE_TO_OBJECT = createMap(DOUBLE, OBJECT);
    private static final TypeInfo OBJECT_TO_DOUBLE = createMap(OBJECT, DOUBLE);
    private static final TypeInfo DOUBLE_TO_DOUBLE = createMap(DOUBLE, DOUBLE);

    @DataProvider
    Object[][] putNotAmbiguousData() {
        return new Object[][] {
                {DOUBLE_TO_OBJECT},
                {OBJECT_TO_DOUBLE},
                {DOUBLE_TO_DOUBLE},
        };
    }

    @Test(dataProvider = "putNotAmbiguousData")
    public void testPutNotAmbiguous(TypeInfo mapType) {
        // Two NULL arguments are expected to find put on every one of the three maps, whatever
        // their key and value types.
        Result<MethodInfo> method = mapType.methods().getApproximate(
                CURRENT,
                create("put", VOID, new TypeInfo[]{NULL, NULL}),
                INSTANCE
        );
        assertThat(method.isPresent(), is(true));
    }

    /**
     * The rows are the maps whose key type is Double, so the Decimal key is matched against a
     * Double parameter.
     */
    @DataProvider
    Object[][] putDecimalKey() {
        return new Object[][] {
                {DOUBLE_TO_OBJECT},
                {DOUBLE_TO_DOUBLE},
        };
    }

    @Test(dataProvider = "putDecimalKey")
    public void testPutDecimalKey(TypeInfo mapType) {
        Result<MethodInfo> method = mapType.methods().getApproximate(
                CURRENT,
                create("put", VOID, new TypeInfo[]{DECIMAL, NULL}),
                INSTANCE
        );

        assertThat(method.isPresent(), is(true));
    }

    /**
     * The rows are the maps whose value type is Double, so the Decimal value is matched against a
     * Double parameter.
     */
    @DataProvider
    Object[][] putDecimalValue() {
        return new Object[][] {
                {OBJECT_TO_DOUBLE},
                {DOUBLE_TO_DOUBLE},
        };
    }

    @Test(dataProvider = "putDecimalValue")
    public void testPutDecimalValue(TypeInfo mapType) {
        Result<MethodInfo> method = mapType.methods().getApproximate(
                CURRENT,
                create("put", VOID, new TypeInfo[]{NULL, DECIMAL}),
                INSTANCE
        );

        assertThat(method.isPresent(), is(true));
    }
}
