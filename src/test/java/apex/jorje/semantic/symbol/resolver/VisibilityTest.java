/*
 * Checks the Visibility helper's rules for whether generic types, fields and modifier sets are
 * visible from another type. Type cases build a List or a generic instance over a private or
 * built-in type and ask isTypeVisible from FOO, passing the shared evaluator. Field cases define a
 * field on FOO and ask isMemberVisible from BAR with CheckType.NO_CHECK. A data provider feeds
 * modifier sets to getHighestVisibilityModifier, which pins the ranking GLOBAL over PUBLIC over
 * PROTECTED over PRIVATE. Each test builds its own symbols, so the two constants are the only
 * shared state.
 */
package apex.jorje.semantic.symbol.resolver;

import static apex.jorje.semantic.tester.TestConstants.FOO;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.symbol.member.variable.AbstractFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.type.ArgumentTypeInfos;
import apex.jorje.semantic.symbol.type.GenericTypeInfo;
import apex.jorje.semantic.symbol.type.GenericTypeInfoFactory;
import apex.jorje.semantic.symbol.type.ModifierTypeInfo;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.symbol.visibility.Visibility;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.tester.TestConstants;

import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class VisibilityTest {

    /**
     * Modifier group holding only PUBLIC, used by the public-field case; ModifierGroups.PRIVATE
     * covers the private side.
     */
    private static final ModifierGroup PUBLIC_GROUP =
            ModifierGroup.builder().addModifiers(ModifierTypeInfos.PUBLIC).build();

    /**
     * One static instance serves every isTypeVisible call, so the three type tests differ only in
     * the type they check.
     */
    private static final TestAccessEvaluator EMPTY_ACCESS_EVALUATOR = new TestAccessEvaluator();

    /**
     * Only the element type is private here, yet the List built over it must not be visible from
     * FOO. testGenericTypeVisible shows that the same List over Integer is visible, so the private
     * argument alone hides it.
     */
    @Test
    public void testArgumentTypeNotVisible() {
        TypeInfo argumentType =
                StandardTypeInfoImpl.builder()
                        .setApexBytecodeName("ArgType")
                        .setModifiers(ModifierGroups.PRIVATE)
                        .buildResolved();
        TypeInfo list = GenericTypeInfoFactory.createList(argumentType);

        assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, FOO, list, false), is(false));
    }

    /**
     * Here the generic definition itself is private and its argument is the built-in Integer, so
     * GFoo<Integer> must still be hidden; a visible argument does not make a hidden generic
     * visible.
     */
    @Test
    public void testUnreifiedTypeNotVisible() {
        TypeInfo type =
                GenericTypeInfo.builder()
                        .setApexBytecodeName("GFoo")
                        .setModifiers(ModifierGroups.PRIVATE)
                        .setTypeArguments(ArgumentTypeInfos.T)
                        .buildResolved();
        // Reifies the single parameter T with Integer, so GFoo is the only private part of the
        // result.
        TypeInfo realType = GenericTypeInfoFactory.create(type, TypeInfos.INTEGER);

        assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, FOO, realType, false),
                       is(false));
    }

    /**
     * Control case for the two tests above: a built-in List over a built-in Integer has no private
     * part and is visible from FOO.
     */
    @Test
    public void testGenericTypeVisible() {
        TypeInfo list = GenericTypeInfoFactory.createList(TypeInfos.INTEGER);

        assertThat(
                Visibility.isTypeVisible(EMPTY_ACCESS_EVALUATOR, FOO, list, false), is(true));
    }

    /**
     * A private field defined on FOO is not visible when looked up from BAR. The false flag and
     * NO_CHECK match testPublicField, so only the modifier differs between the two.
     */
    @Test
    public void testPrivateField() {
        AbstractFieldInfo field =
                StandardFieldInfo.builder()
                        .setDefiningType(FOO)
                        .setType(TypeInfos.STRING)
                        .setName("field")
                        .setModifiers(ModifierGroups.PRIVATE)
                        .build();

        assertThat(
                Visibility.isMemberVisible(
                        TestConstants.BAR, field, false, Visibility.CheckType.NO_CHECK),
                       is(false));
    }

    /**
     * Mirror of testPrivateField using PUBLIC_GROUP; the true result shows that the modifier alone
     * changes visibility from BAR.
     */
    @Test
    public void testPublicField() {
        AbstractFieldInfo field =
                StandardFieldInfo.builder()
                        .setDefiningType(FOO)
                        .setType(TypeInfos.STRING)
                        .setName("field")
                        .setModifiers(PUBLIC_GROUP)
                        .build();

        assertThat(
                Visibility.isMemberVisible(
                        TestConstants.BAR, field, false, Visibility.CheckType.NO_CHECK),
                is(true));
    }

    /**
     * Each row pairs a modifier set with the most visible modifier in it. Removing the top
     * modifier row by row yields GLOBAL, PUBLIC, PROTECTED, and then PRIVATE on its own, so every
     * step of the ranking is checked.
     */
    @DataProvider
    Object[][] getHighestVisibilityModifierData() {
        return new Object[][] {
                {
                    new ModifierTypeInfo[] {
                        ModifierTypeInfos.GLOBAL, ModifierTypeInfos.PUBLIC,
                        ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE
                    },
                    ModifierTypeInfos.GLOBAL
                },
                {
                    new ModifierTypeInfo[] {
                        ModifierTypeInfos.PUBLIC, ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE
                    },
                    ModifierTypeInfos.PUBLIC
                },
                {
                    new ModifierTypeInfo[] {
                        ModifierTypeInfos.PROTECTED, ModifierTypeInfos.PRIVATE
                    },
                    ModifierTypeInfos.PROTECTED
                },
                {
                    new ModifierTypeInfo[] {
                        ModifierTypeInfos.PRIVATE
                    },
                    ModifierTypeInfos.PRIVATE
                }
        };
    }

    /**
     * Builds a ModifierGroup from the row's inputs and compares the result by equality. For
     * example, the row {PUBLIC, PROTECTED, PRIVATE} must yield PUBLIC.
     */
    @Test(dataProvider = "getHighestVisibilityModifierData")
    public void testValidGetHighestVisibilityModifier(
            ModifierTypeInfo[] inputs, ModifierTypeInfo expectedHighestVisibility) {
        ModifierGroup modifiers = ModifierGroup.builder()
                .addModifiers(inputs)
                .build();
        assertThat(Visibility.getHighestVisibilityModifier(modifiers), is(expectedHighestVisibility));
    }
}
