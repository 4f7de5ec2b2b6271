package apex.jorje.semantic.validation.statement;

import apex.jorje.semantic.symbol.type.TypeInfos;
import apex.jorje.semantic.tester.ValidationTester;
import apex.jorje.services.I18nSupport;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class DmlMergeStatementTest {

    private ValidationTester tester;

    @BeforeTest
    public void setUp() throws Exception {
        tester = new ValidationTester();
    }

    @DataProvider
    Object[][] invalidData() {
        // The first operand is the master record and the second the duplicates. Each position has
        // its own error, so both orders of an unresolved name are covered.
        return new Object[][]{
            // Merge requires the second argument to be concrete with the same type
            {"Account a; merge a 5;", I18nSupport.getLabel("invalid.merge.duplicate.records")},

            // Merge requires the first argument to be concrete SObject or abstract List<SOBject>
            {"merge 5 5;", I18nSupport.getLabel("merge.requires.concrete.type", TypeInfos.INTEGER)},

            // Merge requires the first argument to be concrete SObject or abstract List<SOBject>, not interface SObject
            {"SObject obj1; SObject obj2; merge obj1 obj2;", I18nSupport.getLabel("merge.requires.concrete.type", TypeInfos.SOBJECT)},

            // Cannot merge unresolved expression
            {"Account a; merge a foo;", I18nSupport.getLabel("variable.does.not.exist", "foo")},

            // Cannot merge unresolved expression
            {"Account a; merge foo a;", I18nSupport.getLabel("variable.does.not.exist", "foo")}
        };
    }

    @Test(dataProvider = "invalidData")
    public void testInvalidData(String source, String expectedError) {
        tester.assertFailure(source, expectedError);
    }

    @DataProvider
    Object[][] validData() {
        // A concrete SObject master accepts a single record of the same type or a list as
        // duplicates.
        return new Object[][] {
            {"Account a1; Account a2; merge a1 a2;"},
            {"Account a1; List<Account> l1; merge a1 l1;"},

            // Lists of Strings or Ids are also accepted as duplicate records
            {"Account a1; List<String> l1; merge a1 l1;"},
            {"Account a1; List<Id> l1; merge a1 l1;"}
        };
    }

    @Test(dataProvider = "validData")
    public void testValidData(String source) {
        tester.assertSuccess(source);
    }
}
