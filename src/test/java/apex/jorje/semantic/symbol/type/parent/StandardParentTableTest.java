/*
 * Unit tests for StandardParentTable.resolve. They drive it with Mockito mocks of TypeInfo and
 * ParentTable, then read back superType, immediateInterfaces, allInterfaces, isResolved and
 * checkSuperVisibility. setUp runs before every test and builds fresh mocks and a fresh table. It
 * stubs both the super type's and the interface's parent tables as already resolved, so resolve's
 * precondition holds unless a test overrides that stub. Each test makes exactly one resolve call
 * and then only reads. The expectations show allInterfaces as the union of the passed interfaces,
 * their own allInterfaces and the super type's allInterfaces.
 */
package apex.jorje.semantic.symbol.type.parent;

import apex.jorje.semantic.symbol.type.TypeInfo;

import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.Set;

import org.hamcrest.Matchers;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.semantic.tester.matchers.IsType.isType;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class StandardParentTableTest {
    /**
     * Passed as the visibility flag in tests that never assert on it; only the two visibility
     * tests pass an explicit true or false.
     */
    private static final boolean IGNORED = false;
    /**
     * Empty set meaning the type under test directly implements nothing.
     */
    private static final Set<TypeInfo> NO_INTERFACES = Collections.emptySet();

    @Mock private TypeInfo interfaceType;

    @Mock private TypeInfo superType;

    /**
     * Only ever appears inside interfaceParents.allInterfaces; its own parents() is never stubbed,
     * and no expectation depends on it.
     */
    @Mock private TypeInfo superInterfaceType;

    /**
     * Parent tables handed out by the mocked types; allInterfaces is stubbed per test, and where
     * it is left unstubbed the tests expecting an empty result rely on Mockito's default empty
     * collection.
     */
    @Mock private ParentTable interfaceParents;

    @Mock private ParentTable superParents;

    private ParentTable parents;

    @BeforeMethod
    public void setUp() {
        // Must run before the stubbing below, and rerunning it per method gives every test new
        // mocks, so a stub changed in one test cannot leak into the next.
        MockitoAnnotations.initMocks(this);

        Mockito.when(interfaceType.parents()).thenReturn(interfaceParents);
        Mockito.when(interfaceParents.isResolved()).thenReturn(true);
        Mockito.when(superType.parents()).thenReturn(superParents);
        Mockito.when(superParents.isResolved()).thenReturn(true);

        parents = new StandardParentTable();
    }

    @Test(expectedExceptions = {AssertionError.class})
    public void superIsResolved() {
        // Overrides the setUp stub so resolve sees a super type whose parents are unresolved; the
        // test passes only if resolve throws AssertionError.
        Mockito.when(superParents.isResolved()).thenReturn(false);
        parents.resolve(superType, NO_INTERFACES, IGNORED);
    }

    @Test(expectedExceptions = {AssertionError.class})
    public void interfaceIsResolved() {
        Mockito.when(interfaceParents.isResolved()).thenReturn(false);
        // A null super type isolates the interface precondition from the super type one.
        parents.resolve(null, ImmutableSet.of(interfaceType), IGNORED);
    }

    @Test
    public void shouldCheckSuperVisibility() {
        // The flag given to resolve is expected back unchanged from checkSuperVisibility.
        parents.resolve(null, NO_INTERFACES, true);
        assertThat(parents.isResolved(), is(true));
        assertThat(parents.checkSuperVisibility(), is(true));
    }

    @Test
    public void shouldNotCheckSuperVisibility() {
        parents.resolve(null, NO_INTERFACES, false);
        assertThat(parents.isResolved(), is(true));
        assertThat(parents.checkSuperVisibility(), is(false));
    }

    @Test
    public void none() {
        // Even with no super type and no interfaces the table must report itself resolved, with
        // empty sets and a null superType.
        parents.resolve(null, NO_INTERFACES, IGNORED);
        assertThat(parents.allInterfaces(), Matchers.empty());
        assertThat(parents.immediateInterfaces(), Matchers.empty());
        assertThat(parents.superType(), Matchers.nullValue());
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void superNoImplementations() {
        parents.resolve(superType, NO_INTERFACES, IGNORED);
        assertThat(parents.allInterfaces(), Matchers.empty());
        assertThat(parents.immediateInterfaces(), Matchers.empty());
        assertThat(parents.superType(), isType(superType));
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void superWithImplementations() {
        // Interfaces inherited from the super type land in allInterfaces but not in
        // immediateInterfaces, which holds only the set passed to resolve.
        Mockito.when(superParents.allInterfaces()).thenReturn(ImmutableSet.of(interfaceType));
        parents.resolve(superType, NO_INTERFACES, IGNORED);
        assertThat(parents.allInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.empty());
        assertThat(parents.superType(), isType(superType));
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void interfaceNoExtends() {
        parents.resolve(null, ImmutableSet.of(interfaceType), IGNORED);
        assertThat(parents.allInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.superType(), Matchers.nullValue());
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void interfaceWithExtends() {
        // Trace: direct {interfaceType} plus interfaceParents.allInterfaces {superInterfaceType}
        // gives allInterfaces {interfaceType, superInterfaceType}, while immediateInterfaces stays
        // {interfaceType}.
        Mockito.when(interfaceParents.allInterfaces()).thenReturn(ImmutableSet.of(superInterfaceType));
        parents.resolve(null, ImmutableSet.of(interfaceType), IGNORED);
        assertThat(parents.allInterfaces(), Matchers.containsInAnyOrder(interfaceType, superInterfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.superType(), Matchers.nullValue());
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void superAndInterface() {
        parents.resolve(superType, ImmutableSet.of(interfaceType), IGNORED);
        // contains also checks order, but with a single element it asserts the same thing as
        // containsInAnyOrder.
        assertThat(parents.allInterfaces(), Matchers.contains(interfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.contains(interfaceType));
        assertThat(parents.superType(), isType(superType));
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void superWithImplementationsAndInterface() {
        // interfaceType arrives twice, once from the super type and once directly, yet is expected
        // only once, so duplicates must collapse.
        Mockito.when(superParents.allInterfaces()).thenReturn(ImmutableSet.of(interfaceType));
        parents.resolve(superType, ImmutableSet.of(interfaceType), IGNORED);
        assertThat(parents.allInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.superType(), isType(superType));
        assertThat(parents.isResolved(), is(true));
    }

    @Test
    public void superWithImplementationsAndInterfaceWithExtends() {
        // Trace: direct {interfaceType}, plus {superInterfaceType} from the interface, plus
        // {interfaceType} from the super type, merges to the two distinct entries asserted below.
        Mockito.when(interfaceParents.allInterfaces()).thenReturn(ImmutableSet.of(superInterfaceType));
        Mockito.when(superParents.allInterfaces()).thenReturn(ImmutableSet.of(interfaceType));

        parents.resolve(superType, ImmutableSet.of(interfaceType), IGNORED);
        assertThat(parents.allInterfaces(), Matchers.containsInAnyOrder(interfaceType, superInterfaceType));
        assertThat(parents.immediateInterfaces(), Matchers.containsInAnyOrder(interfaceType));
        assertThat(parents.superType(), isType(superType));
        assertThat(parents.isResolved(), is(true));
    }
}
