/*
 * Two parallel checks, one for SOQL text and one for SOSL text, each returning a list of messages.
 */
package apex.jorje.semantic.compiler.sfdc;

import java.util.List;

/**
 * Checks the text of queries against the org's data. The library's caller hands it in; each
 * message it gives back is reported as an error on the query.
 */
public interface QueryValidator {

    /**
     * An empty list means the query raised no errors.
     */
    List<String> validateSoql(String query);

    List<String> validateSosl(String query);
}
