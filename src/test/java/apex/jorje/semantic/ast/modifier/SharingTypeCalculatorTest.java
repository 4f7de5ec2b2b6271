/*
 * Tests how SharingTypeCalculator picks a type's sharing mode from its own modifiers and its
 * superclass chain. Mocks build a two-level hierarchy, type then superType, where superType's
 * parent table has a null super type, and both tables report resolved. A type's own with-sharing
 * or without-sharing modifier decides the result. Without one, superType's modifier is used, and
 * INHERIT results when neither has one or the super type is APEX_OBJECT. An unresolved parent
 * table makes resolve fail an assertion.
 */
package apex.jorje.semantic.ast.modifier;

import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.parent.ParentTable;

import org.mockito.Mock;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.mockito.Mockito.when;
import static org.mockito.MockitoAnnotations.initMocks;

public class SharingTypeCalculatorTest {

    private static final ModifierGroup WITH_SHARING = ModifierGroup.builder().addModifiers(ModifierTypeInfos.WITH_SHARING).build();
    private static final ModifierGroup WITHOUT_SHARING = ModifierGroup.builder().addModifiers(ModifierTypeInfos.WITHOUT_SHARING).build();

    @Mock
    private ParentTable parents;
    @Mock
    private ParentTable superParents;

    @Mock
    private TypeInfo type;
    @Mock
    private TypeInfo superType;

    @BeforeMethod
    public void setUp() {
        // The class does not extend a PowerMock base, so the @Mock fields are filled here before
        // the stubs below use them.
        initMocks(this);

        when(type.parents()).thenReturn(parents);
        when(superType.parents()).thenReturn(superParents);

        when(parents.isResolved()).thenReturn(true);
        when(parents.superType()).thenReturn(superType);
        when(superParents.isResolved()).thenReturn(true);
        // The null super type makes superType the top of the chain.
        when(superParents.superType()).thenReturn(null);
    }

    @Test
    public void testWith() {
        when(type.getModifiers()).thenReturn(WITH_SHARING);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.WITH));
    }

    @Test
    public void testWithout() {
        when(type.getModifiers()).thenReturn(WITHOUT_SHARING);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.WITHOUT));
    }

    @Test
    public void testInherit() {
        // STATEMENT_EXECUTED serves as a group without a sharing modifier, so the result comes
        // from superType. The super type is restubbed between calls, and each resolve is expected
        // to reflect the current stub.
        when(type.getModifiers()).thenReturn(STATEMENT_EXECUTED);

        when(superType.getModifiers()).thenReturn(STATEMENT_EXECUTED);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.INHERIT));

        when(superType.getModifiers()).thenReturn(WITH_SHARING);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.WITH));

        when(superType.getModifiers()).thenReturn(WITHOUT_SHARING);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.WITHOUT));
    }

    @Test
    public void testApexBaseObject() {
        when(type.getModifiers()).thenReturn(STATEMENT_EXECUTED);
        // Here the super type is APEX_OBJECT directly, and the result is expected to be INHERIT.
        when(parents.superType()).thenReturn(InternalTypeInfos.APEX_OBJECT);
        assertThat(SharingTypeCalculator.get().resolve(type), is(SharingType.INHERIT));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testParentsNotResolved() {
        // Only the type's own parent table is marked unresolved; resolve is expected to throw an
        // AssertionError.
        when(parents.isResolved()).thenReturn(false);
        SharingTypeCalculator.get().resolve(type);
    }
}
