/*
 * Checks validation of inline SOQL expressions: bind variables, object resolution, aggregate
 * queries, row locking and subqueries. The data-driven tests run bare statements with the tester's
 * default parser. testQueryValidator installs a custom query validator before asserting.
 * testOverrideAccount switches to the NAMED parser so that a user class named Account can be
 * declared beside the query.
 */
package apex.jorje.semantic.validation.expression;

import apex.jorje.semantic.compiler.parser.ParserWrapper;
import apex.jorje.semantic.tester.TestQueryValidators;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class SoqlExpressionTest {

    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        this.tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // An unknown bind variable reports its bare name. An unknown object is reported with the
        // Schema. prefix. FOR UPDATE is rejected on both a GROUP BY query and a plain aggregate
        // query, and the label names the AggregateResult type in each case.
        return new Object[][]{
                {"List<Account> aList = [select id from Account where id =:myId];", I18nSupport.getLabel("variable.does.not.exist", new Object[]{"myId"})},
                {"List<SObject> aList = [select id from MyUnknownCustomObject__c];", I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"Schema.MyUnknownCustomObject__c"})},
                {"List<SObject> aList = [SELECT CampaignId FROM Opportunity GROUP By CampaignId FOR UPDATE];", I18nSupport.getLabel("invalid.row.lock", new Object[]{TestSObjectTypeInfos.AGGREGATE_RESULT})},
                {"List<SObject> aList = [SELECT AVG(amount) FROM Opportunity FOR UPDATE];", I18nSupport.getLabel("invalid.row.lock", new Object[]{TestSObjectTypeInfos.AGGREGATE_RESULT})},
            };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
    		// Binds may be a variable, a method call or a list used with IN. count() may be
    		// assigned to an Integer. Semi-join and nested subqueries are accepted.
    		return new Object[][]{
                {"Id myId; List<Account> aList = [select id from Account where id = :myId];"},
                {"public id getMyId(){ return '';} List<User> aList = [select id from User where id = :getMyId()];"},
                {"List<String> strList; List<Account> aList = [select id from Account where id in :strList];"},
                {"Integer count = [select count() from Account];"},
                {"List<AggregateResult> result = [SELECT CampaignId, AVG(Amount) FROM Opportunity GROUP BY CampaignId];"},
                {"List<Account> accounts = [select id from Account where id in (select id from Contact)];"},
                {"List<Contact> contacts = [select id, (select id from Contact.Account) from Contact];"},
            };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }

    @Test
    public void testQueryValidator() {
        // Installed before the assertion so that it takes part in checking the query.
        tester.setQueryValidator(new TestQueryValidators.Error());
        // The expected text is the literal "Bad Soql" rather than an I18nSupport label, so it must
        // match what the installed validator reports.
        tester.assertFailure("Integer count = [select count() from Account];", "Bad Soql");
    }

    @Test
    public void testOverrideAccount() {
        tester.setParserType(ParserWrapper.Type.NAMED);
        // Even with a user class named Account in scope, the query's target must still fit the
        // declared List<Schema.Account>.
        tester.assertSuccess("public class Account { }",
                             "public class Foo { void m() {  List<Schema.Account> aList = [select id from Account]; } }");
    }
}
