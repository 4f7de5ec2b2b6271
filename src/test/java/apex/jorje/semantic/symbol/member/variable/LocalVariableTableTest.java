/*
 * Checks the scoped local variable table, where scopes are pushed and popped as a stack. A local
 * added in an outer scope stays visible while an inner scope is on top, and locals of a popped
 * scope disappear. The implicit "this" local may only be added first, into the bottom scope, and a
 * duplicate name in one scope gives an error Result rather than an exception. A lazy-declaration
 * flag can be set and cleared. Each test gets a new table and two new scopes.
 */
package apex.jorje.semantic.symbol.member.variable;

import static apex.jorje.data.JadtTester.BAR_ID;
import static apex.jorje.data.JadtTester.FOO_ID;
import static apex.jorje.data.Loc._SyntheticLoc;
import static apex.jorje.services.I18nSupport.getLabel;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.core.IsNull.nullValue;

import apex.jorje.semantic.ast.modifier.ModifierGroups;
import apex.jorje.semantic.common.Result;
import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class LocalVariableTableTest {

    /**
     * A String-typed null, used as a local's name and as a lookup key.
     */
    private static final String NULL_STRING = null;

    private static final LocalInfo LOCAL_BAR = LocalInfo.builder()
            .setName(BAR_ID)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    private static final LocalInfo LOCAL_FOO = LocalInfo.builder()
            .setName(FOO_ID)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    private static final LocalInfo LOCAL_NULL = LocalInfo.builder()
            .setName(NULL_STRING)
            .setDefiningType(InternalTypeInfos.APEX_OBJECT)
            .setType(TypeInfos.INTEGER)
            .setModifiers(ModifierGroups.STATEMENT_EXECUTED)
            .build();

    /**
     * The implicit receiver local of type Integer, which the table finds under the name "this".
     */
    private static final LocalInfo THIS = LocalInfo.buildThis(TypeInfos.INTEGER);

    private LocalVariableTable table;
    private LocalVariableScope firstScope;
    private LocalVariableScope secondScope;

    @BeforeMethod
    public void setUp() throws Exception {
        table = new StandardLocalVariableTable();
        firstScope = new LocalVariableScope();
        secondScope = new LocalVariableScope();
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testAddLocalVariableNoScope() {
        // No scope has been pushed, so add fails an assertion.
        table.add(LOCAL_FOO);
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testPopLocalVariablesNoScope() {
        // Popping an empty scope stack also fails an assertion.
        table.pop();
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testAddThisNotLowestScope() {
        table.push(firstScope);
        table.push(secondScope);

        // "this" is added while two scopes are pushed, which fails because it must go into the
        // lowest scope.
        table.add(THIS).throwIfError();
    }

    @Test
    public void testDuplicateLocalVariables() {
        table.push(firstScope);
        table.add(LOCAL_FOO).throwIfError();

        Result<Void> result = table.add(LOCAL_FOO);

        // The second add of the same name in one scope returns an error whose message carries
        // "Foo".
        assertThat(result.getError(), is(getLabel("duplicate.variable", "Foo")));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testAddThisNotFirstPosition() {
        table.push(firstScope);
        table.add(LOCAL_FOO).throwIfError();

        // "this" is rejected once another local already sits in the scope, because it must be the
        // first entry.
        table.add(THIS).throwIfError();
    }

    @Test
    public void testAddThis() {
        table.push(firstScope);

        table.add(THIS).throwIfError();
    }

    @Test
    public void testLookupThisVariable() {
        table.push(firstScope);
        table.add(THIS).throwIfError();

        assertThat(table.lookup("this", _SyntheticLoc()), is(THIS));
    }

    @Test
    public void testLookupLocalVariable() {
        table.push(firstScope);
        table.add(LOCAL_FOO).throwIfError();

        assertThat(table.lookup(FOO_ID.value, _SyntheticLoc()), is(LOCAL_FOO));
    }

    @Test
    public void testLookupNullVariable() {
        table.push(firstScope);
        table.add(LOCAL_NULL).throwIfError();

        // A local with a null name can be added without error, but looking up null still returns
        // null.
        assertThat(table.lookup(NULL_STRING, _SyntheticLoc()), nullValue());
    }

    @Test
    public void testScope() {
        table.push(firstScope);
        table.add(LOCAL_FOO).throwIfError();

        table.push(secondScope);
        table.add(LOCAL_BAR).throwIfError();

        assertThat(table.lookup(FOO_ID.value, _SyntheticLoc()), is(LOCAL_FOO));
        assertThat(table.lookup(BAR_ID.value, _SyntheticLoc()), is(LOCAL_BAR));

        // Popping drops the inner scope with BAR, while FOO from the outer scope remains visible.
        table.pop();

        assertThat(table.lookup(FOO_ID.value, _SyntheticLoc()), is(LOCAL_FOO));
        assertThat(table.lookup(BAR_ID.value, _SyntheticLoc()), nullValue());
    }

    @Test
    public void testPeek() {
        table.push(firstScope);
        table.push(secondScope);

        // peek returns the top scope without removing it, so after one pop it returns the first
        // scope.
        assertThat(table.peek(), is(secondScope));
        table.pop();
        assertThat(table.peek(), is(firstScope));
    }

    @Test
    public void testNumberOfScopes() {
        // A new table has no scopes; each push raises the count by one.
        assertThat(table.numberOfScopes(), is(0));
        table.push(firstScope);
        assertThat(table.numberOfScopes(), is(1));
        table.push(secondScope);
        assertThat(table.numberOfScopes(), is(2));
    }

    @Test
    public void testAllowLazyDeclaration() {
        // The flag starts false, and clearAllowLazyDeclaration sets it back to false after it has
        // been set true.
        assertThat(table.allowLazyDeclaration(), is(false));
        table.setAllowLazyDeclaration(true);
        assertThat(table.allowLazyDeclaration(), is(true));
        table.clearAllowLazyDeclaration();
        assertThat(table.allowLazyDeclaration(), is(false));
    }
}
