/*
 * Tests for TypeInfoUtil.isFastCallType and TypeInfoUtil.isTestClass. Fast-call cases come from a
 * data provider of real type constants. The isTestClass cases use Mockito mocks for a type, its
 * enclosing type and their modifier groups; setUp wires each type's getModifiers to its mocked
 * group before every test method. Each test then stubs isTest and getEnclosingType to model a
 * top-level or inner class.
 */
package apex.jorje.semantic.symbol.type.common;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.WrapperTypeInfos;

import org.hamcrest.MatcherAssert;
import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TypeInfoUtilTest {

    @Mock
    private TypeInfo type;
    @Mock
    private TypeInfo enclosingType;
    @Mock
    private ModifierGroup modifiers;
    @Mock
    private ModifierGroup enclosingModifiers;

    @BeforeMethod
    public void setUp() {
        // The mocks are recreated before each method, so stubs set in one test do not carry into
        // the next. This call must come before the getModifiers stubs below.
        MockitoAnnotations.initMocks(this);
        Mockito.when(type.getModifiers()).thenReturn(modifiers);
        Mockito.when(enclosingType.getModifiers()).thenReturn(enclosingModifiers);
    }

    @DataProvider
    Object[][] isFastCallTypeData() {
        // Integer is expected to be false, while the List, Set and Map collection types and the
        // system list iterator are expected to be true.
        return new Object[][]{
                {TypeInfos.INTEGER, false},  // Integer
                {TypeInfos.LIST, true},   // List
                {TypeInfos.LIST, true},
                {TypeInfos.SET, true},  // Set
                {TypeInfos.SET, true},
                {TypeInfos.MAP, true},  // Map
                {WrapperTypeInfos.SYSTEM_LIST_ITERATOR, true}  // Iterator
        };
    }

    @Test(dataProvider = "isFastCallTypeData")
    public void testIsFastCallType(TypeInfo type, boolean expected) {
        boolean actual = TypeInfoUtil.isFastCallType(type);
        MatcherAssert.assertThat(actual, Matchers.is(expected));
    }

    @Test
    public void testIsTestClass() {
        // getEnclosingType is left unstubbed, so the mock returns null and only the type's own
        // test modifier decides the result.
        Mockito.when(modifiers.isTest()).thenReturn(true);
        boolean actual = TypeInfoUtil.isTestClass(type);
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }

    @Test
    public void testIsInnerClassOfNonTest() {
        // Neither modifier group stubs isTest, so both return Mockito's default of false. An
        // enclosing type alone does not make the class a test class.
        Mockito.when(type.getEnclosingType()).thenReturn(enclosingType);
        boolean actual = TypeInfoUtil.isTestClass(type);
        MatcherAssert.assertThat(actual, Matchers.is(false));
    }

    @Test
    public void testIsInnerClassOfTest() {
        Mockito.when(modifiers.isTest()).thenReturn(false);
        // The type itself is not a test class, but its enclosing type is, so an inner class of a
        // test class is expected to count as a test class.
        Mockito.when(enclosingModifiers.isTest()).thenReturn(true);
        Mockito.when(type.getEnclosingType()).thenReturn(enclosingType);
        Mockito.when(enclosingType.getModifiers()).thenReturn(enclosingModifiers);
        boolean actual = TypeInfoUtil.isTestClass(type);
        MatcherAssert.assertThat(actual, Matchers.is(true));
    }
}
