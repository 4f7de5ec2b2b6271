/*
 * Verifies how the validator resolves triggers and Trigger context variables. An unknown SObject
 * in the trigger header and unknown Trigger members produce specific errors. The Boolean flags,
 * the old/new lists and maps, and the size count validate when assigned to locals of matching
 * types. Each row is a full trigger source run through a fresh ValidationTester on the named
 * parser.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TriggerVariableExpressionTest  {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
        tester.setParserType(ParserWrapper.Type.NAMED);
    }

    /**
     * The first row expects the unresolved type under its Schema-qualified name,
     * "Schema.Custom__c"; the other two expect only the unknown member's name.
     */
    @DataProvider
    Object[][] invalidData() {
        return new Object[][]{
                {"trigger Foo on Custom__c(before update) {}",
                    I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Schema.Custom__c"})},
                {"trigger Foo on Contact(after insert) { SObject s = Trigger.oldRecord; }",
                    I18nSupport.getLabel("variable.does.not.exist", new Object[]{"oldRecord"})},
                {"trigger Foo on Contact(after insert) { Boolean b = Trigger.done; }",
                    I18nSupport.getLabel("variable.does.not.exist", new Object[]{"done"})},
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    /**
     * Each row assigns one Trigger member to a local of the type it must resolve to, so a member
     * with the wrong type would fail. The event in the header varies and does not limit which
     * members are readable; for example, isUndelete is read in a before delete trigger.
     */
    @DataProvider
    Object[][] validData() {
        return new Object[][]{
                {"trigger Foo on Account(before delete) { Boolean b = Trigger.isInsert; } "},
                {"trigger Foo on Account(after update) { Boolean b = Trigger.isUpdate; } "},
                {"trigger Foo on Account(before insert) { Boolean b = Trigger.isDelete; } "},
                {"trigger Foo on Account(before delete) { Boolean b = Trigger.isUndelete; } "},
                {"trigger Foo on Account(after undelete) { Boolean b = Trigger.isExecuting; } "},
                {"trigger Foo on Account(before update) { Boolean b = Trigger.isBefore; } "},
                {"trigger Foo on Account(after insert) { Boolean b = Trigger.isAfter; } "},
                {"trigger Foo on Account(before delete) { List<SObject> lst = Trigger.old; } "},
                {"trigger Foo on Account(before delete) { List<SObject> lst = Trigger.new; } "},
                {"trigger Foo on Account(before delete) { Map<Id,SObject> oldMap = Trigger.oldMap; } "},
                {"trigger Foo on Account(before delete) { Map<Id,SObject> newMap = Trigger.newMap; } "},
                {"trigger Foo on Account(before delete) { Integer count = Trigger.size; } "},
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    /**
     * Validates a user class named Account and a trigger on Account in one assertSuccess call,
     * expecting the trigger still to validate alongside that class.
     */
    @Test
    public void testOverrideAccount() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        tester.assertSuccess("public class Account { }", "trigger Foo on Account(before delete) { Boolean b = Trigger.isInsert; } ");
    }

}
