/*
 * Exercises Distance through TestNG data providers: each provider returns rows of inputs plus an
 * expected result, and its test method feeds every row to one Distance call and asserts the result
 * with Hamcrest. Those calls are getDistance over a list or over a single type, isCloser,
 * getCommonType and canAssign. The static fields build fixture types once, from Apex built-ins,
 * Java classes wrapped as type infos, and hand-built classes, interfaces, generics and nested
 * types whose parent links decide which rows count as assignable. Before each test method a fresh
 * Mockito spy of JavaTypeInfoUtil goes into a new Distance, so the two stubbing tests at the end
 * change Java type conversion only for themselves. Rows that pass an explicit Version show answers
 * that flip between versions.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.data.CompilationUnitBuilder;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.JavaTypeInfo;
import apex.jorje.semantic.symbol.type.ReifiedTypeInfos;
import apex.jorje.semantic.symbol.type.SObjectTypeInfo;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.type.UnitType;
import apex.jorje.semantic.symbol.type.WrapperTypeInfos;
import apex.jorje.semantic.symbol.type.common.JavaTypeInfoUtil;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.TestStandardTypeInfos;
import apex.jorje.semantic.tester.TestVfTypeInfos;
import apex.jorje.services.Version;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.hamcrest.Matcher;
import org.mockito.MockitoAnnotations;
import org.mockito.Spy;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.symbol.type.ArgumentTypeInfos.T;
import static apex.jorje.semantic.symbol.type.InternalTypeInfos.NULL;
import static apex.jorje.semantic.symbol.type.TypeInfos.BOOLEAN;
import static apex.jorje.semantic.symbol.type.TypeInfos.DATE;
import static apex.jorje.semantic.symbol.type.TypeInfos.DATE_TIME;
import static apex.jorje.semantic.symbol.type.TypeInfos.DECIMAL;
import static apex.jorje.semantic.symbol.type.TypeInfos.DOUBLE;
import static apex.jorje.semantic.symbol.type.TypeInfos.ID;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.symbol.type.TypeInfos.LIST;
import static apex.jorje.semantic.symbol.type.TypeInfos.MAP;
import static apex.jorje.semantic.symbol.type.TypeInfos.OBJECT;
import static apex.jorje.semantic.symbol.type.TypeInfos.SET;
import static apex.jorje.semantic.symbol.type.TypeInfos.SOBJECT;
import static apex.jorje.semantic.symbol.type.TypeInfos.STRING;
import static apex.jorje.semantic.symbol.type.TypeInfos.TIME;
import static apex.jorje.semantic.tester.TestConstants.EMPTY_SOURCE;
import static apex.jorje.semantic.tester.TestStandardTypeInfos.APEX_OBJECT;
import static apex.jorje.semantic.tester.TestStandardTypeInfos.ITERABLE;
import static apex.jorje.semantic.tester.TestStandardTypeInfos.ITERATOR;
import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static apex.jorje.services.Version.V158;
import static apex.jorje.services.Version.V160;
import static apex.jorje.services.Version.V162;
import static apex.jorje.services.Version.V164;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;
import static org.mockito.Mockito.when;

public class DistanceTest {
    /**
     * Wraps the empty nested Foo through JavaTypeInfo.create; the two stubbing tests pair it with
     * a stub on the spied util for Foo.class, while JAVA_FOO builds the same class through
     * JavaTypeInfoUtil instead.
     */
    private static final JavaTypeInfo JAVA_TYPE = JavaTypeInfo.create(Foo.class);
    /**
     * Map keyed by ID; its canAssign rows against the reified string-to-object map expect false in
     * both directions, although ID and String are assignable to each other on their own.
     */
    private static final TypeInfo ID_TO_OBJECT = GenericTypeInfoFactory.createMap(ID, OBJECT);
    /**
     * Differs from OBJECT_TO_STRING only in its value type; those two rows expect true both ways,
     * in contrast to the key-type pairs built from ID_TO_OBJECT.
     */
    private static final TypeInfo OBJECT_TO_ID = GenericTypeInfoFactory.createMap(OBJECT, ID);
    private static final TypeInfo OBJECT_TO_STRING = GenericTypeInfoFactory.createMap(OBJECT, STRING);
    /**
     * Set fixtures for ID and String; the rows using them expect false both ways, while the
     * List<ID> and List<String> rows expect true both ways.
     */
    private static final TypeInfo ID_SET = GenericTypeInfoFactory.createSet(ID);
    private static final TypeInfo STRING_SET = GenericTypeInfoFactory.createSet(STRING);

    // -- standard java types
    private static final TypeInfo JAVA_OBJECT = JavaTypeInfoUtil.get().createJava(Object.class);
    /**
     * Java String, boolean and Number wrapped as type infos, so the rows can compare them with
     * their Apex counterparts STRING, BOOLEAN and INTEGER.
     */
    private static final TypeInfo JAVA_STRING = JavaTypeInfoUtil.get().createJava(String.class);
    private static final TypeInfo JAVA_BOOLEAN = JavaTypeInfoUtil.get().createJava(boolean.class);
    private static final TypeInfo JAVA_NUMBER = JavaTypeInfoUtil.get().createJava(Number.class);

    /**
     * Same class as JAVA_TYPE but built through the util singleton; the rows expect it to reach
     * OBJECT but not the reverse.
     */
    private static final TypeInfo JAVA_FOO = JavaTypeInfoUtil.get().createJava(Foo.class);

    // -- standard enums
    private static final TypeInfo ENUM_FOO = StandardTypeInfoImpl.builder()
            .setFileBase(
                    EMPTY_SOURCE,
                    CompilationUnitBuilder.emptyEnum("Foo")
            )
            .setParents(InternalTypeInfos.ENUM)
            .buildResolved();

    // -- standard classes
    private static final TypeInfo CLASS_BAR = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .buildResolved();

    /**
     * Serves as the enclosing type of CLASS_FOO_IN_BAZ, giving a nested foo whose outer class
     * differs from CLASS_FOO_IN_BAR.
     */
    private static final TypeInfo CLASS_BAZ = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("baz")
            .buildResolved();

    /**
     * Generic class foo<T> whose parent is CLASS_BAR, so a foo<Integer> built from it is expected
     * to assign to CLASS_BAR while CLASS_BAR does not assign back.
     */
    private static final TypeInfo CLASS_FOO_T_EXTENDS_BAR = GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(T)
            .setParents(CLASS_BAR)
            .buildResolved();

    /**
     * Same bytecode name as CLASS_BAR but marked as an interface; it is the implemented parent of
     * CLASS_FOO_T_IMPLEMENTS_BAR.
     */
    private static final TypeInfo INTERFACE_BAR = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .setUnitType(UnitType.INTERFACE)
            .buildResolved();

    /**
     * Generic foo<T> that extends APEX_OBJECT and implements INTERFACE_BAR; the rows check that a
     * foo<Integer> reaches the interface but not the reverse.
     */
    private static final TypeInfo CLASS_FOO_T_IMPLEMENTS_BAR = GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(T)
            .setParents(APEX_OBJECT, INTERFACE_BAR)
            .buildResolved();

    /**
     * Plain generic class foo<T>; the parameterized forms foo<Integer>, foo<String> and foo<ID>
     * built from it are the targets for the subclass fixtures below.
     */
    private static final TypeInfo CLASS_FOO_T = GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(T)
            .setParents(APEX_OBJECT)
            .buildResolved();

    /**
     * Subclass whose parent is foo<Integer>; the rows expect it to assign to foo<Integer>, and the
     * STRING variant below is expected not to, so the type argument of the parent is part of the
     * check.
     */
    private static final TypeInfo CLASS_BAR_EXTENDS_FOO_INTEGER = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .setParents(GenericTypeInfoFactory.create(CLASS_FOO_T, INTEGER))
            .buildResolved();

    private static final TypeInfo CLASS_BAR_EXTENDS_FOO_STRING = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .setParents(GenericTypeInfoFactory.create(CLASS_FOO_T, STRING))
            .buildResolved();

    /**
     * Generic interface foo<T>, the interface counterpart of CLASS_FOO_T, used to test implemented
     * parents that carry type arguments.
     */
    private static final TypeInfo INTERFACE_FOO_T = GenericTypeInfo.builder()
            .setApexBytecodeName("foo")
            .setTypeArguments(T)
            .setUnitType(UnitType.INTERFACE)
            .buildResolved();

    /**
     * Implements foo<Integer> next to APEX_OBJECT; the rows expect assignment only to the matching
     * foo<Integer> and never from the interface down to the class.
     */
    private static final TypeInfo CLASS_BAR_IMPLEMENTS_FOO_INTEGER = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .setParents(APEX_OBJECT, GenericTypeInfoFactory.create(INTERFACE_FOO_T, INTEGER))
            .buildResolved();

    private static final TypeInfo CLASS_BAR_IMPLEMENTS_FOO_STRING = StandardTypeInfoImpl.builder()
            .setApexBytecodeName("bar")
            .setParents(APEX_OBJECT, GenericTypeInfoFactory.create(INTERFACE_FOO_T, STRING))
            .buildResolved();

    /**
     * Nested type with its own Apex and bytecode names under CLASS_BAZ; with CLASS_FOO_IN_BAR it
     * shares the inner name foo under different enclosing types, which the versioned rows treat as
     * assignable at V158 and not at V160.
     */
    private static final TypeInfo CLASS_FOO_IN_BAZ = StandardTypeInfoImpl.builder()
            .setApexName("baz.foo")
            .setBytecodeName("baz/foo")
            .setEnclosingType(CLASS_BAZ)
            .buildResolved();
    private static final TypeInfo CLASS_FOO_IN_BAR = StandardTypeInfoImpl.builder()
            .setApexName("bar.foo")
            .setBytecodeName("bar/foo")
            .setEnclosingType(CLASS_BAR)
            .buildResolved();

    // To test SObject coercion, we actually use an ACCOUNT type info to make sure it doesn't have any
    // regular type info inheritance.
    private static final SObjectTypeInfo OTHER_ACCOUNT = SObjectTypeInfo.builder()
            .setApexName("Account")
            .buildResolved();

    /**
     * Left without an initializer, so MockitoAnnotations creates the spied JavaTypeInfoUtil
     * instance; real methods run unless a test stubs them with when.
     */
    @Spy
    private JavaTypeInfoUtil util;
    /**
     * Rebuilt before every test method around the current spy, so no Distance state carries from
     * one test to the next.
     */
    private Distance distance;

    /**
     * TestNG runs this before each test method, including each row of a data provider, so every
     * invocation gets a new spy and Distance.
     */
    @BeforeMethod
    public void setUp() {
        // Has to run before the constructor call below; until it runs the util field is still null
        // and Distance would be built without the spy.
        MockitoAnnotations.initMocks(this);

        distance = new Distance(util);
    }

    /**
     * Rows hold argument types, parameter types and the expected per-position distances, one entry
     * for each pair.
     */
    @DataProvider
    Object[][] getDistancesData() {
        // Java String and boolean each expect 1 against Java Object, while Apex STRING expects 10
        // against the same target, so moving from an Apex type to a Java type costs more here.
        return new Object[][]{
                {ImmutableList.of(JAVA_STRING, JAVA_BOOLEAN), ImmutableList.of(JAVA_OBJECT, JAVA_OBJECT), new int[]{1, 1}},
                {ImmutableList.of(STRING, STRING), ImmutableList.of(JAVA_OBJECT, JAVA_OBJECT), new int[]{10, 10}},
        };
    }

    /**
     * Uses Version.CURRENT, so these rows cover only the list overload at the current version.
     */
    @Test(dataProvider = "getDistancesData")
    public void testGetDistances(List<TypeInfo> inputTypes, List<TypeInfo> targetTypes, int[] expected) {
        assertThat(
                distance.getDistance(Version.CURRENT, inputTypes, targetTypes),
                is(expected)
        );
    }

    /**
     * The same DECIMAL to DOUBLE pair expects 2 at V150 and -1 at V152, so the single-type result
     * depends on the version passed in.
     */
    @DataProvider
    Object[][] getDistanceData() {
        return new Object[][]{
                {Version.V150, DECIMAL, DOUBLE, 2},
                {Version.V152, DECIMAL, DOUBLE, -1}
        };
    }

    @Test(dataProvider = "getDistanceData")
    public void testGetDistance(Version version, TypeInfo inputTypes, TypeInfo targetTypes, int expected) {
        assertThat(
                distance.getDistance(version, inputTypes, targetTypes),
                is(expected)
        );
    }

    /**
     * Each row is left array, right array and expected result; the last one expects 6, which
     * equals the summed pairwise differences (3-1)+(4-2)+(5-3).
     */
    @DataProvider
    Object[][] isCloserData() {
        // Null left with null right expects 0 and an empty left with null right expects -1, while
        // null left with a non-null right is covered by the exception test below.
        return new Object[][]{
                {null, null, 0},
                {new int[]{}, null, -1},
                {new int[]{}, new int[]{}, 0},
                {new int[]{3, 4, 5}, new int[]{1, 2, 3}, 6}
        };
    }

    @Test(dataProvider = "isCloserData")
    public void testIsCloser(int[] left, int[] right, int expected) {
        assertThat(
                distance.isCloser(left, right),
                is(expected)
        );
    }

    /**
     * Complements the null-null row: a null left array with a non-null right one must raise
     * AssertionError rather than return a value.
     */
    @Test(expectedExceptions = AssertionError.class)
    public void testCantCallIsCloserWithLeftNull() {
        distance.isCloser(null, new int[0]);
    }

    /**
     * Arrays of lengths 0 and 1 must raise AssertionError, so isCloser requires both arrays to
     * have equal length.
     */
    @Test(expectedExceptions = AssertionError.class)
    public void testLeftAndRightMustHaveEqualLength() {
        distance.isCloser(new int[0], new int[]{1});
    }

    /**
     * Each row is left, right and expected common type, with null meaning no common type. Most
     * pairs give the same answer in either order, but OBJECT with JAVA_OBJECT returns whichever of
     * the two is the right argument.
     */
    @DataProvider
    Object[][] getCommonTypeData() {
        // ID wins over STRING and JAVA_STRING in both orders, DOUBLE wins over INTEGER, and
        // DECIMAL wins over DOUBLE.
        return new Object[][]{
                {ID, STRING, ID},
                {STRING, ID, ID},
                {ID, JAVA_STRING, ID},
                {STRING, STRING, STRING},
                {ID, ID, ID},
                {STRING, JAVA_STRING, STRING},
                {INTEGER, DOUBLE, DOUBLE},
                {DOUBLE, INTEGER, DOUBLE},
                {STRING, INTEGER, null},
                {STRING, OBJECT, OBJECT},
                {OBJECT, STRING, OBJECT},
                {OBJECT, JAVA_OBJECT, JAVA_OBJECT},
                {JAVA_OBJECT, OBJECT, OBJECT},
                {STRING, JAVA_OBJECT, JAVA_OBJECT},
                {JAVA_OBJECT, STRING, JAVA_OBJECT},
                {DOUBLE, DECIMAL, DECIMAL},
                {DECIMAL, DOUBLE, DECIMAL},
        };
    }

    @Test(dataProvider = "getCommonTypeData")
    public void testGetCommonType(TypeInfo left, TypeInfo right, TypeInfo expected) {
        // isType needs a type to compare against, so a null expectation switches to nullValue,
        // which passes only when getCommonType returns null.
        Matcher<TypeInfo> matcher = expected == null ? nullValue(TypeInfo.class) : isType(expected);
        assertThat(distance.getCommonType(Version.CURRENT, left, right), matcher);
    }

    /**
     * Rows read as input type, target type, expected result at Version.CURRENT. Several pairs
     * appear in both orders to pin down which conversions work one way only.
     */
    @DataProvider
    Object[][] canAssignData() {
        // ENUM_FOO reaches the internal ENUM type through its declared parent, but the base enum
        // type cannot be assigned to a specific enum.
        return new Object[][]{
                {InternalTypeInfos.ENUM, ENUM_FOO, false},
                {ENUM_FOO, InternalTypeInfos.ENUM, true},

                {JAVA_NUMBER, INTEGER, false},
                {INTEGER, JAVA_NUMBER, true},

                {JAVA_BOOLEAN, BOOLEAN, true},
                {BOOLEAN, JAVA_BOOLEAN, true},

                {STRING, JAVA_STRING, true},
                {JAVA_STRING, STRING, true},

                {ID, JAVA_STRING, true},
                {JAVA_STRING, ID, true},

                {ID, STRING, true},
                {STRING, ID, true},

                {DOUBLE, DECIMAL, true},
                {DECIMAL, DOUBLE, true},

                {INTEGER, DOUBLE, true},
                {DOUBLE, INTEGER, false},

                {STRING, INTEGER, false},

                {STRING, OBJECT, true},
                {OBJECT, STRING, false},

                {TestVfTypeInfos.APEX_PAGE, TestStandardTypeInfos.APEX_PAGES_COMPONENT, true},
                {TestStandardTypeInfos.APEX_PAGES_COMPONENT, TestVfTypeInfos.APEX_PAGE, false},

                {OBJECT, JAVA_OBJECT, true},
                {JAVA_OBJECT, OBJECT, true},

                {STRING, JAVA_OBJECT, true},
                {JAVA_OBJECT, STRING, false},

                {ReifiedTypeInfos.INTEGER_LIST, OBJECT, true},
                {OBJECT, ReifiedTypeInfos.INTEGER_LIST, false},

                {GenericTypeInfoFactory.create(LIST, DECIMAL), GenericTypeInfoFactory.create(LIST, DOUBLE), true},
                {GenericTypeInfoFactory.create(MAP, STRING, DECIMAL), GenericTypeInfoFactory.create(MAP, STRING, DOUBLE), true},

                {LIST, ReifiedTypeInfos.STRING_LIST, true},
                {ReifiedTypeInfos.STRING_LIST, LIST, true},

                {OBJECT_TO_STRING, MAP, true},
                {MAP, OBJECT_TO_STRING, true},

                {STRING_SET, SET, true},
                {SET, STRING_SET, true},

                {JAVA_FOO, OBJECT, true},
                {OBJECT, JAVA_FOO, false},

                {CLASS_BAR_IMPLEMENTS_FOO_INTEGER, GenericTypeInfoFactory.create(INTERFACE_FOO_T, INTEGER), true},
                {CLASS_BAR_IMPLEMENTS_FOO_STRING, GenericTypeInfoFactory.create(INTERFACE_FOO_T, INTEGER), false},
                {GenericTypeInfoFactory.create(INTERFACE_FOO_T, INTEGER), CLASS_BAR_IMPLEMENTS_FOO_INTEGER, false},
                {GenericTypeInfoFactory.create(INTERFACE_FOO_T, INTEGER), CLASS_BAR_IMPLEMENTS_FOO_STRING, false},

                {CLASS_BAR_EXTENDS_FOO_INTEGER, GenericTypeInfoFactory.create(CLASS_FOO_T, INTEGER), true},
                {CLASS_BAR_EXTENDS_FOO_STRING, GenericTypeInfoFactory.create(CLASS_FOO_T, INTEGER), false},
                {GenericTypeInfoFactory.create(CLASS_FOO_T, INTEGER), CLASS_BAR_EXTENDS_FOO_INTEGER, false},
                {GenericTypeInfoFactory.create(CLASS_FOO_T, INTEGER), CLASS_BAR_EXTENDS_FOO_STRING, false},

                {GenericTypeInfoFactory.create(CLASS_FOO_T_EXTENDS_BAR, INTEGER), CLASS_BAR, true},
                {CLASS_BAR, GenericTypeInfoFactory.create(CLASS_FOO_T_EXTENDS_BAR, INTEGER), false},

                {GenericTypeInfoFactory.create(CLASS_FOO_T_IMPLEMENTS_BAR, INTEGER), INTERFACE_BAR, true},
                {INTERFACE_BAR, GenericTypeInfoFactory.create(CLASS_FOO_T_IMPLEMENTS_BAR, INTEGER), false},

                {ID_SET, STRING_SET, false},
                {STRING_SET, ID_SET, false},

                {ReifiedTypeInfos.ID_LIST, ReifiedTypeInfos.STRING_LIST, true},
                {ReifiedTypeInfos.STRING_LIST, ReifiedTypeInfos.ID_LIST, true},

                {ReifiedTypeInfos.STRING_TO_OBJECT_MAP, ID_TO_OBJECT, false},
                {ID_TO_OBJECT, ReifiedTypeInfos.STRING_TO_OBJECT_MAP, false},
                {OBJECT_TO_ID, OBJECT_TO_STRING, true},
                {OBJECT_TO_STRING, OBJECT_TO_ID, true},

                {GenericTypeInfoFactory.create(CLASS_FOO_T, STRING), GenericTypeInfoFactory.create(CLASS_FOO_T, ID), false},
                {GenericTypeInfoFactory.create(CLASS_FOO_T, ID), GenericTypeInfoFactory.create(CLASS_FOO_T, STRING), false},

                {DATE, DATE_TIME, true},
                {DATE_TIME, DATE, false},
                {TIME, DATE_TIME, false},
                {DATE_TIME, TIME, false},
                {DATE, TIME, false},
                {TIME, DATE, false},
                {STRING, NULL, false},
                {NULL, STRING, true},

                {TestSObjectTypeInfos.ACCOUNT, SOBJECT, true},
                {SOBJECT, TestSObjectTypeInfos.ACCOUNT, false},

                {TestSObjectTypeInfos.ACCOUNT_LIST, ReifiedTypeInfos.SOBJECT_LIST, true},
                // Note: equivalent types may not be exactly equal
                {ReifiedTypeInfos.SOBJECT_LIST, TestSObjectTypeInfos.ACCOUNT_LIST, true},

                {GenericTypeInfoFactory.create(ITERABLE, TestSObjectTypeInfos.ACCOUNT), TestSObjectTypeInfos.ACCOUNT_LIST, false},
                {GenericTypeInfoFactory.create(ITERABLE, TypeInfos.SOBJECT), TestSObjectTypeInfos.ACCOUNT_LIST, false},

                {TestSObjectTypeInfos.ACCOUNT_LIST, GenericTypeInfoFactory.create(ITERABLE, TestSObjectTypeInfos.ACCOUNT), true},
                {TestSObjectTypeInfos.ACCOUNT_LIST, GenericTypeInfoFactory.create(ITERABLE, TypeInfos.SOBJECT), true},

                {GenericTypeInfoFactory.create(ITERABLE, TypeInfos.STRING), TestSObjectTypeInfos.ACCOUNT_LIST, false},
                {GenericTypeInfoFactory.create(ITERABLE, TypeInfos.STRING), CLASS_BAR_IMPLEMENTS_FOO_STRING, false},

                {ITERATOR, WrapperTypeInfos.SYSTEM_LIST_ITERATOR, false},
                {WrapperTypeInfos.SYSTEM_LIST_ITERATOR, ITERATOR, true},
                {
                        GenericTypeInfoFactory.create(WrapperTypeInfos.SYSTEM_LIST_ITERATOR, TypeInfos.STRING),
                        GenericTypeInfoFactory.create(ITERATOR, TypeInfos.STRING),
                        true,
                },
                {
                        GenericTypeInfoFactory.create(ITERATOR, TypeInfos.STRING),
                        GenericTypeInfoFactory.create(WrapperTypeInfos.SYSTEM_LIST_ITERATOR, TypeInfos.STRING),
                        false,
                },
                {
                        GenericTypeInfoFactory.create(WrapperTypeInfos.SYSTEM_LIST_ITERATOR, TypeInfos.STRING),
                        GenericTypeInfoFactory.create(ITERATOR, TypeInfos.INTEGER),
                        false,
                },
                // SObject list against the separately built OTHER_ACCOUNT type
                {TestSObjectTypeInfos.ACCOUNT_LIST, OTHER_ACCOUNT, true},
        };
    }

    /**
     * Passes Version.CURRENT only; behaviour that differs between versions is covered by
     * canAssignDataVersioned.
     */
    @Test(dataProvider = "canAssignData")
    public void testCanAssign(TypeInfo inputType, TypeInfo targetType, boolean expected) {
        assertThat(
                distance.canAssign(Version.CURRENT, inputType, targetType),
                is(expected)
        );
    }

    /**
     * Each pair of rows differs only in version: the nested-class pairs flip from true at V158 to
     * false at V160, and Account to OBJECT flips from false at V162 to true at V164.
     */
    @DataProvider
    Object[][] canAssignDataVersioned() {
        return new Object[][]{
                {V158, CLASS_FOO_IN_BAR, CLASS_FOO_IN_BAZ, true},
                {V158, CLASS_FOO_IN_BAZ, CLASS_FOO_IN_BAR, true},
                {V160, CLASS_FOO_IN_BAR, CLASS_FOO_IN_BAZ, false},
                {V160, CLASS_FOO_IN_BAZ, CLASS_FOO_IN_BAR, false},
                {V162, TestSObjectTypeInfos.ACCOUNT, OBJECT, false},
                {V164, TestSObjectTypeInfos.ACCOUNT, OBJECT, true},
        };
    }

    @Test(dataProvider = "canAssignDataVersioned")
    public void testCanAssignVersioned(Version version, TypeInfo left, TypeInfo right, boolean expected) {
        assertThat(
                distance.canAssign(version, left, right),
                is(expected)
        );
    }

    /**
     * Stubs the spy so that Foo, when converted as a parameter, comes back as the reified
     * string-to-string map. Both assertions then expect JAVA_TYPE and that map to be assignable in
     * either direction.
     */
    @Test
    public void testSfdcMapValueToApexMap() {
        // Matches only Foo.class with TypeUsage.AS_PARAMETER; calls with any other arguments still
        // reach the real JavaTypeInfoUtil method.
        when(util.fromJavaType(Foo.class, JavaTypeInfoUtil.TypeUsage.AS_PARAMETER))
                .thenReturn(ReifiedTypeInfos.STRING_TO_STRING_MAP);

        assertThat(
                distance.canAssign(Version.CURRENT, JAVA_TYPE, ReifiedTypeInfos.STRING_TO_STRING_MAP),
                is(true)
        );
        assertThat(
                distance.canAssign(Version.CURRENT, ReifiedTypeInfos.STRING_TO_STRING_MAP, JAVA_TYPE),
                is(true)
        );
    }

    /**
     * Same stubbing pattern, but Foo converts to OBJECT; only the direction from JAVA_TYPE to
     * OBJECT is asserted.
     */
    @Test
    public void testSfdcApexObjectToObject() {
        when(util.fromJavaType(Foo.class, JavaTypeInfoUtil.TypeUsage.AS_PARAMETER))
                .thenReturn(TypeInfos.OBJECT);

        assertThat(
                distance.canAssign(Version.CURRENT, JAVA_TYPE, TypeInfos.OBJECT),
                is(true)
        );
    }

    /**
     * Empty on purpose: the Foo-based fixtures and both stubs need only a concrete Java class to
     * refer to.
     */
    private static class Foo {
    }
}
