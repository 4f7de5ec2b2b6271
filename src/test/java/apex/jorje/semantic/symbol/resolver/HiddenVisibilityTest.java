/*
 * Registers four resolved types with the tester's symbol provider and checks how the hidden
 * modifier affects type visibility and member access. FirstType is global and has a global field
 * fieldSecond of SecondType, which is public and hidden. SecondType has a global field fieldThird
 * of the global ThirdType. HiddenTypeWithAccessibleMethod is global and hidden, with a static
 * global method m that returns its own type. A direct `isTypeVisible` call is expected to report
 * SecondType as invisible from FirstType, yet Apex sources that reach the hidden types through
 * fields or call m are expected to compile.
 */
package apex.jorje.semantic.symbol.resolver;

import apex.jorje.semantic.ast.modifier.ModifierGroup;
import apex.jorje.semantic.common.initializer.Initializer;
import apex.jorje.semantic.common.initializer.Initializers;
import apex.jorje.semantic.symbol.member.method.Generated;
import apex.jorje.semantic.symbol.member.method.MethodTable;
import apex.jorje.semantic.symbol.member.method.MethodTableFactory;
import apex.jorje.semantic.symbol.member.method.StandardMethodInfo;
import apex.jorje.semantic.symbol.member.variable.FieldTable;
import apex.jorje.semantic.symbol.member.variable.StandardFieldInfo;
import apex.jorje.semantic.symbol.member.variable.StandardFieldTable;
import apex.jorje.semantic.symbol.type.ModifierTypeInfos;
import apex.jorje.semantic.symbol.type.StandardTypeInfoImpl;
import apex.jorje.semantic.symbol.type.TypeInfo;
import apex.jorje.semantic.tester.TestAccessEvaluator;
import apex.jorje.semantic.visibility.ValidationTest;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_HIDDEN;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.HIDDEN;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.PUBLIC;
import static apex.jorje.semantic.symbol.type.ModifierTypeInfos.STATIC;
import static apex.jorje.semantic.symbol.visibility.Visibility.isTypeVisible;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;

public class HiddenVisibilityTest extends ValidationTest {
    /**
     * An evaluator with no permissions or namespaces configured, shared by the visibility check.
     */
    private static final TestAccessEvaluator EMPTY_ACCESS_EVALUATOR = new TestAccessEvaluator();
    /**
     * ThirdType is the end of the field chain: global, with no fields or methods of its own.
     */
    private static final TypeInfo THIRD_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(GLOBAL)
            .setApexBytecodeName("ThirdType")
            .buildResolved();
    /**
     * The hidden flag is combined with PUBLIC in a group built here rather than taken from a
     * predefined constant.
     */
    private static final TypeInfo SECOND_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(
                    ModifierGroup.builder()
                            .addModifiers(HIDDEN, PUBLIC)
                            .build()
            )
            .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
                @Override
                public FieldTable get(TypeInfo type) {
                    FieldTable fields = new StandardFieldTable();
                    // `throwIfError` turns a failed add into an exception, so a broken setup fails
                    // loudly instead of leaving SecondType without fieldThird.
                    fields.add(
                            StandardFieldInfo.builder()
                                    .setName("fieldThird")
                                    .setType(THIRD_TYPE)
                                    .setModifiers(GLOBAL)
                                    .setDefiningType(SECOND_TYPE)
                                    .build()
                    ).throwIfError();
                    // The resolved table is what the type exposes; the unresolved `fields` local
                    // is not kept.
                    return fields.resolve();
                }
            }))
            .setApexBytecodeName("SecondType")
            .buildResolved();

    /**
     * FirstType is global and visible itself; its single field is what leads sources into the
     * hidden SecondType.
     */
    private static final TypeInfo FIRST_TYPE = StandardTypeInfoImpl.builder()
            .setModifiers(GLOBAL)
            .setFields(Initializers.memoize(new Initializer<FieldTable, TypeInfo>() {
                @Override
                public FieldTable get(TypeInfo type) {
                    FieldTable fields = new StandardFieldTable();
                    fields.add(
                            StandardFieldInfo.builder()
                                    .setName("fieldSecond")
                                    .setType(SECOND_TYPE)
                                    .setModifiers(GLOBAL)
                                    .setDefiningType(FIRST_TYPE)
                                    .build()
                    ).throwIfError();
                    return fields.resolve();
                }
            }))
            .setApexBytecodeName("FirstType")
            .buildResolved();

    /**
     * GLOBAL_HIDDEN marks the type itself as hidden, while the one method in its table is static
     * and global, so the data-driven test can call it without naming an instance.
     */
    private static final TypeInfo HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD = StandardTypeInfoImpl.builder()
            .setModifiers(GLOBAL_HIDDEN)
            .setMethods(Initializers.memoize(new Initializer<MethodTable, TypeInfo>() {
                @Override
                public MethodTable get(final TypeInfo type) {
                    // The method returns its own hidden type, so the call expression in the source
                    // also has a hidden type.
                    return MethodTableFactory.create(
                            StandardMethodInfo.builder()
                                    .setModifiers(
                                            ModifierGroup.builder()
                                                    .addModifiers(STATIC)
                                                    .addModifiers(ModifierTypeInfos.GLOBAL)
                                                    .build())
                                    .setName("m")
                                    .setDefiningType(HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD)
                                    .setReturnType(HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD)
                                    .setGenerated(Generated.USER)
                                    .build());
                }
            }))
            .setApexBytecodeName("HiddenTypeWithAccessibleMethod")
            .buildResolved();

    @BeforeMethod
    public void setUp() throws Exception {
        // Runs before every test method, so each compilation sees all four types; the sources
        // refer to them by the names given to `setApexBytecodeName`.
        tester.getSymbolProvider().addAdditionalTypes(FIRST_TYPE, SECOND_TYPE, THIRD_TYPE, HIDDEN_TYPE_WITH_ACCESSIBLE_METHOD);
    }

    @Test
    public void testHiddenType() {
        // Under the empty evaluator, the public, hidden SecondType is expected to be invisible
        // from FirstType.
        assertThat(isTypeVisible(EMPTY_ACCESS_EVALUATOR, FIRST_TYPE, SECOND_TYPE, false), is(false));
    }

    @DataProvider
    Object[][] validData() {
        // The first row follows fieldSecond and then fieldThird, the second stores the
        // hidden-typed field into an Object, and the third calls the static method on the hidden
        // type; each row is expected to compile despite the result of `testHiddenType`.
        return new Object[][]{
                {"public class X { { FirstType f; Object o = f.fieldSecond.fieldThird; } }",},
                {"public class X { { FirstType f; Object o = f.fieldSecond; } }",},
                {"public class X { { HiddenTypeWithAccessibleMethod.m(); } } ",},
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
