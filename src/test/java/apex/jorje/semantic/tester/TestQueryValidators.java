/*
 * Holds two QueryValidator stubs. Noop returns an empty error list for any SOQL or SOSL text, and
 * Error returns one fixed message for each, so tests can drive both outcomes of query validation.
 */
package apex.jorje.semantic.tester;

import apex.jorje.semantic.compiler.sfdc.QueryValidator;

import java.util.Collections;
import java.util.List;

/**
 * Query validators for the tests: one that accepts every query and one that rejects every query.
 */
public final class TestQueryValidators {

    private TestQueryValidators() {
    }

    public static class Noop implements QueryValidator {
        @Override
        public List<String> validateSoql(String query) {
            return Collections.emptyList();
        }

        @Override
        public List<String> validateSosl(String query) {
            return Collections.emptyList();
        }
    }

    public static class Error implements QueryValidator {
        @Override
        public List<String> validateSoql(String query) {
            // The same single message is returned whatever the query text, so a test can match it
            // exactly.
            return Collections.singletonList("Bad Soql");
        }

        @Override
        public List<String> validateSosl(String query) {
            return Collections.singletonList("Bad Sosl");
        }
    }
}
