/*
 * Tests TriggerVariableMap, which makes a variable table for a key type on the three-argument get
 * and then looks variables up by name. A specific SObject target type gets its own table, the
 * generic SObject type maps to the shared GENERIC_TABLE, and a non-SObject target fails with
 * AssertionError.
 */
package apex.jorje.semantic.symbol.member.variable;

import static org.hamcrest.MatcherAssert.assertThat;
import static org.hamcrest.Matchers.is;
import static org.hamcrest.Matchers.not;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;

import apex.jorje.semantic.symbol.type.InternalTypeInfos;
import apex.jorje.semantic.symbol.type.TypeInfos;

import org.testng.annotations.Test;

public class TriggerVariableMapTest {
    @Test
    public void testCreation() {
        TriggerVariableMap table = new TriggerVariableMap();
        // The lookup result is ignored; the call is made so that a table exists for INTEGER before
        // it is read on the next line.
        table.get(TypeInfos.INTEGER, InternalTypeInfos.SOBJECT_USER, "");
        assertThat(table.get(TypeInfos.INTEGER), is(not(TriggerVariableMap.GENERIC_TABLE)));
    }

    @Test
    public void testGenericCreation() {
        TriggerVariableMap table = new TriggerVariableMap();
        table.get(TypeInfos.INTEGER, TypeInfos.SOBJECT, "");
        assertThat(table.get(TypeInfos.INTEGER), is(TriggerVariableMap.GENERIC_TABLE));
    }

    @Test(expectedExceptions = AssertionError.class)
    public void testTargetTypeSObject() {
        TriggerVariableMap table = new TriggerVariableMap();
        table.get(TypeInfos.INTEGER, TypeInfos.INTEGER, "");
    }

    @Test
    public void testGetVariable() {
        TriggerVariableMap table = new TriggerVariableMap();
        assertThat(table.get(TypeInfos.INTEGER, InternalTypeInfos.SOBJECT_USER, ""), nullValue());
        // An empty name finds nothing, while "isExecuting" resolves to a variable in the same
        // table.
        assertThat(table.get(TypeInfos.INTEGER, InternalTypeInfos.SOBJECT_USER, "isExecuting"), notNullValue());
    }
}
