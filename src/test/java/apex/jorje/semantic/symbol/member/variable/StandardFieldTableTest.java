/*
 * Exercises StandardFieldTable, which, unlike MultipleFieldTable, holds one field per name whether
 * it is static or not. Each test gets a fresh table from setUp. Fields are added, resolve is
 * called, and only then may get be used; AssertionError is expected when that order is broken.
 * Names match case-insensitively, and a second field with the same name is reported as a duplicate
 * error whatever its modifiers.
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

import apex.jorje.semantic.symbol.resolver.SymbolResolver;
import apex.jorje.semantic.tester.TestSymbolResolvers;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class StandardFieldTableTest {
    private static final SymbolResolver SYMBOLS = TestSymbolResolvers
            .createEmptySymbols();
    /**
     * Built with the shared SYMBOLS resolver; INSTANCE and STATIC differ only in their modifier
     * group.
     */
    private static final FieldInfo INSTANCE = StandardFieldInfo.builder()
            .setName(FOO_ID.value)
            .setDefiningType(APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(STATEMENT_EXECUTED)
            .build(SYMBOLS);
    private static final FieldInfo STATIC = StandardFieldInfo.builder()
            .setName(FOO_ID.value)
            .setDefiningType(APEX_OBJECT)
            .setType(INTEGER)
            .setModifiers(GLOBAL_STATIC)
            .build(SYMBOLS);

    private FieldTable table;

    @BeforeMethod
    public void setUp() throws Exception {
        table = new StandardFieldTable();
    }

    @Test
    public void testLookupInstanceVariable() {
        table.add(INSTANCE).throwIfError();
        table.resolve();

        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, false), is(INSTANCE));
        // The static flag does not filter lookups here: a static lookup still returns the instance
        // field.
        assertThat(table.get(SYMBOLS, FOO, FOO_ID.value, true), is(INSTANCE));
    }

    @Test
    public void testCaseInsensitiveLookup() {
        table.add(INSTANCE).throwIfError();
        table.resolve();
        assertThat(table.get(SYMBOLS, FOO, "FOO", false), is(INSTANCE));
        // An upper-case name and a lower-case name both reach the same entry.
        assertThat(table.get(SYMBOLS, FOO, "foo", true), is(INSTANCE));
    }

    @Test
    public void testDuplicateInstanceVariables() {
        table.add(INSTANCE).throwIfError();
        assertThat(table.add(INSTANCE).getError(),
                is(I18nSupport.getLabel("duplicate.field", "Foo")));
    }

    @Test
    public void testDuplicateStaticInstanceVariables() {
        table.add(INSTANCE).throwIfError();
        // A static field cannot share a name with an existing instance field in this table, unlike
        // the instance-then-static case that MultipleFieldTable accepts.
        assertThat(table.add(STATIC).getError(),
                is(I18nSupport.getLabel("duplicate.field", "Foo")));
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
