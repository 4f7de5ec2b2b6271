/*
 * Checks how the validator handles enhanced for loops over lists, sets, inline SOQL,
 * Database.query and getSObjects, feeding each Apex snippet to a ValidationTester. Each
 * invalidData row pairs a snippet with the one localized message the tester must report, built
 * through I18nSupport with the same type arguments the validator is expected to use. Each
 * validData row must validate with no error. TestNG runs setUp before every invocation, including
 * every data-provider row, so each row gets its own tester.
 */
package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.TestSObjectTypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class ForEachStatementTest {

    /**
     * Replaced before every test invocation, so no state set by one row carries over to the next.
     */
    private ValidationTester tester;

    @BeforeMethod
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // Rows fall into groups: element type against loop variable type, a source that is not a
        // collection, a query source with an empty ";" body, a SOQL source whose concrete SObject
        // clashes with the variable, and a dynamic source whose variable is not an SObject at all.
        // For inline SOQL the message names the queried type (Account); for Database.query and
        // getSObjects it carries no type argument. The last four rows make sure each part of the
        // loop is resolved: the bare variable, the declared type, the collection's element type
        // and the body.
        return new Object[][]{
                {"for (String a : new List<Integer>()) {}",
                        I18nSupport.getLabel("invalid.loop.type", new Object[]{TypeInfos.INTEGER, TypeInfos.STRING})},

                {"for (SObject a : 'foo') {}",
                        I18nSupport.getLabel("loop.must.iterate.over.collection", new Object[]{TypeInfos.STRING})},
                {"for (SObject a : [SELECT count() FROM Account]) {}",
                        I18nSupport.getLabel("loop.must.iterate.over.collection", new Object[]{TypeInfos.INTEGER})},

                {"for (Account a : [SELECT x FROM Account]);",
                        I18nSupport.getLabel("loop.with.query.requires.statement")},
                {"for (Account a : Database.query(''));",
                        I18nSupport.getLabel("loop.with.query.requires.statement")},
                {"Account account; for (Account a : account.getSObjects(''));",
                        I18nSupport.getLabel("loop.with.query.requires.statement")},
                {"Schema.SObjectField o; Account account; for (Account a : account.getSObjects(o));",
                        I18nSupport.getLabel("loop.with.query.requires.statement")},

                {"for (List<Contact> a : [SELECT Id FROM Account]) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.concrete.sobject.type",
                                new Object[]{TestSObjectTypeInfos.ACCOUNT})},
                {"for (Contact a : [SELECT Id FROM Account]) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.concrete.sobject.type",
                                new Object[]{TestSObjectTypeInfos.ACCOUNT})},
                {"for (String a : Database.query('SELECT Id FROM Account')) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},
                {"for (Set<String> a : Database.query('SELECT Id FROM Account')) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},
                {"Account account; for (String a : account.getSObjects('')) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},
                {"Account account; for (List<String> a : account.getSObjects('')) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},
                {"Schema.SObjectField o; Account account; for (String a : account.getSObjects(o)) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},
                {"Schema.SObjectField o; Account account; for (List<String> a : account.getSObjects(o)) {}",
                        I18nSupport.getLabel("loop.variable.mismatch.sobject.type")},

                // Test resolve loop variable
                {"for (foo : new List<Integer>()) {} ",
                        I18nSupport.getLabel("variable.does.not.exist", new Object[]{"foo"})},
                // Test resolve iterator
                {"for (foo i : new List<Integer>()) {} ",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})},
                // Test resolve collection
                {"for (Integer i : new List<foo>()) {} ",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})},
                // Test resolve statement
                {"for (Integer i : new List<Integer>()) { foo a; } ",
                        I18nSupport.getLabel("invalid.unresolved.type", new Object[]{"foo"})},
        };
    }

    /**
     * Each row passes only if the snippet fails with exactly the paired message; the mismatch rows
     * show that a Contact variable over an Account query is rejected.
     */
    @Test(dataProvider = "invalidData")
    public void testInvalid(String code, String expectedError) {
        tester.assertFailure(code, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // The empty ";" body is accepted for a List or Set source, unlike the query rows above. A
        // variable may be Account, SObject, a list of either, or Object over List<String>.
        // getSObjects accepts Contact even from an Account, unlike inline SOQL over Account.
        return new Object[][]{
                {"String a; for (a : new Set<String>());"},
                {"for (String a : new List<String>()) {}"},
                {"for (String a : new List<String>());"},
                {"for (Object a : new List<String>()) {}"},
                {"for (List<Account> a : [SELECT Id FROM Account]) {}"},
                {"for (Account a : [SELECT Id FROM Account]) {}"},
                {"for (List<SObject> a : [SELECT Id FROM Account]) {}"},
                {"for (SObject a : [SELECT Id FROM Account]) {}"},
                {"for (List<Account> a : Database.query('SELECT Id FROM Account')) {}"},
                {"for (Account a : Database.query('SELECT Id FROM Account')) {}"},
                {"for (List<SObject> a : Database.query('SELECT Id FROM Account')) {}"},
                {"for (SObject a : Database.query('SELECT Id FROM Account')) {}"},
                {"Account account; for (Contact a : account.getSObjects('')) {}"},
                {"Account account; for (List<Contact> a : account.getSObjects('')) {}"},
                {"Schema.SObjectField o; Account account; for (Contact a : account.getSObjects(o)) {}"},
                {"Schema.SObjectField o; Account account; for (List<Contact> a : account.getSObjects(o)) {}"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValid(String code) {
        tester.assertSuccess(code);
    }
}
