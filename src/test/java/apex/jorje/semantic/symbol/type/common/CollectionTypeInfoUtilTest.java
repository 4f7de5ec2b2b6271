/*
 * Tests for CollectionTypeInfoUtil.getElementType. A data provider pairs each collection type with
 * the element type it should yield, and the parameterized test compares the result with the IsType
 * matcher. A separate test checks that a type that is not a collection raises
 * UnexpectedCodePathException.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.exception.UnexpectedCodePathException;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.matchers.IsType;

import org.hamcrest.MatcherAssert;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class CollectionTypeInfoUtilTest {

    @DataProvider
    Object[][] getElementTypeData() {
        // Reified collections such as List<sObject> yield their concrete element type, while the
        // raw List and Set yield their unresolved type argument T.
        return new Object[][]{
                {
                        ReifiedTypeInfos.SOBJECT_LIST,
                        TypeInfos.SOBJECT  // List<sObject>
                },
                {
                        ReifiedTypeInfos.STRING_SET,
                        TypeInfos.STRING  // Set<String>
                },
                {
                        TypeInfos.SET,
                        ArgumentTypeInfos.T   // Set
                },
                {
                        TypeInfos.LIST,
                        ArgumentTypeInfos.T    // List
                }
        };
    }

    @Test(dataProvider = "getElementTypeData")
    public void testGetElementType(TypeInfo type, TypeInfo expectedElementType) {
        TypeInfo actualElementType = CollectionTypeInfoUtil.getElementType(type);
        // IsType compares the two TypeInfo values as types, so the check does not depend on both
        // values being the same object.
        MatcherAssert.assertThat(actualElementType, IsType.isType(expectedElementType));
    }

    @Test(expectedExceptions = UnexpectedCodePathException.class)
    public void testInvalidGetElementType() {
        // There is no assertion, because the test passes only if this call throws.
        CollectionTypeInfoUtil.getElementType(TypeInfos.INTEGER);
    }
}
