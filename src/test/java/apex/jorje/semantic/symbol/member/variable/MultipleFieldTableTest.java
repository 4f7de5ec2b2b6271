/*
 * Exercises MultipleFieldTable, which keeps an instance field and a static field of the same name
 * apart and chooses between them by the static flag passed to get. Each test starts from a fresh
 * table made in setUp. It adds fields, calls resolve, and only then looks them up. The last three
 * tests pin that add, resolve, get order by expecting AssertionError when it is broken. A
 * duplicate add comes back as an error on the returned result, not as an exception, and the tests
 * check it through getError.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.GLOBAL_STATIC;
import static apex.jorje.semantic.ast.modifier.ModifierGroups.STATEMENT_EXECUTED;
import static apex.jorje.semantic.symbol.type.InternalTypeInfos.APEX_OBJECT;
import static apex.jorje.semantic.symbol.type.TypeInfos.INTEGER;
import static apex.jorje.semantic.tester.TestConstants.FOO;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class MultipleFieldTableTest {
    private static final SymbolResolver SYMBOLS = TestSymbolResolvers
            .createEmptySymbols();
    /**
     * Same name, type and defining type as STATIC, with only the modifier group different, so the
     * two collide by name but differ in whether they are static.
     */
    private static final FieldInfo INSTANCE = StandardFieldInfo.builder()
            .setName(FOO_ID)
            .setDefiningType(APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(STATEMENT_EXECUTED)
            .build();
    private static final FieldInfo STATIC = StandardFieldInfo.builder()
            .setName(FOO_ID)
            .setDefiningType(APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(GLOBAL_STATIC)
            .build();

    private FieldTable table;

    @BeforeMethod
    public void setUp() throws Exception {
        table = new MultipleFieldTable();
    }

    @Test
    public void testCaseInsensitiveInstanceLookup() {
        table.add(INSTANCE).throwIfError();
        table.resolve();
        // The lookup name "FOO" differs in case from the stored name, so a hit shows that names
        // match case-insensitively.
        assertThat(table.get(SYMBOLS, FOO, "FOO", false), is(INSTANCE));
    }

    @Test
    public void testCaseInsensitiveStaticLookup() {
        table.add(STATIC).throwIfError();
        table.resolve();
        assertThat(table.get(SYMBOLS, FOO, "FOO", true), is(STATIC));
    }

    @Test
    public void testLookupNonStaticInstanceVariable() {
        table.add(INSTANCE).throwIfError();
        table.resolve();

        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, false), is(INSTANCE));
        // A static lookup does not fall back to an instance field: asking for the name from a
        // static context yields null.
        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, true), nullValue());
    }

    @Test
    public void testLookupStaticInstanceVariable() {
        table.add(STATIC).throwIfError();
        table.resolve();

        // The reverse fallback holds: a non-static lookup still finds the field when only a static
        // one is defined.
        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, false), is(STATIC));
        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, true), is(STATIC));
    }

    @Test
    public void testDuplicateStaticAllowedIfNonStaticDefined() {
        // Order matters here: an instance field followed by a static one is accepted, while static
        // followed by instance is rejected in testDuplicateNonStaticNotAllowedIfStaticDefined.
        table.add(INSTANCE).throwIfError();
        table.add(STATIC).throwIfError();
        table.resolve();

        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, false), is(INSTANCE));
        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, true), is(STATIC));
    }

    @Test
    public void testDuplicateNonStaticInstanceVariables() {
        table.add(INSTANCE).throwIfError();
        // The second add is not followed by throwIfError, because the duplicate is reported in the
        // returned result's error message rather than thrown.
        assertThat(table.add(INSTANCE).getError(),
                is(I18nSupport.getLabel("duplicate.field", "Foo")));
    }

    @Test
    public void testDuplicateStaticInstanceVariables() {
        table.add(STATIC).throwIfError();
        assertThat(table.add(STATIC).getError(),
                is(I18nSupport.getLabel("duplicate.field", "Foo")));
    }

    @Test
    public void testDuplicateNonStaticNotAllowedIfStaticDefined() {
        table.add(STATIC).throwIfError();
        assertThat(table.add(INSTANCE).getError(),
                is(I18nSupport.getLabel("duplicate.field", "Foo")));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testResolved() {
        table.resolve();
        // No throwIfError is called, so the expected AssertionError must come from add itself once
        // the table is resolved, even though the table is empty.
        table.add(STATIC);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testIllegalAddAfterResolve() {
        table.add(INSTANCE).throwIfError();
        table.resolve();
        table.add(STATIC).throwIfError();
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testIllegalGetBeforeResolve() {
        table.get(SYMBOLS, FOO, "FOO", false);
    }
}
