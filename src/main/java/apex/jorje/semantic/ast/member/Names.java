/*
 * Holds the single name check that Method.checkDeclaration runs on every named member. At most one
 * error is reported per name: length first, then keyword, then reserved word.
 */
package apex.jorje.semantic.ast.member;

import apex.jorje.data.ast.Identifier;
import apex.jorje.semantic.ast.visitor.ValidationScope;

import java.util.Locale;
import java.util.Set;

/**
 * The rules on the name a declaration gives: at most 255 characters, not a keyword the parser lets
 * through as a name, not a word reserved for future use.
 */
public final class Names {

    private static final int MAX_LENGTH = 255;
    private static final Set<String> KEYWORDS = Set.of("trigger");
    private static final Set<String> RESERVED = Set.of("array", "byte", "char", "const", "double", "float", "goto",
        "int", "short");

    private Names() {
    }

    /** Reports a name too long, or a keyword or reserved word used as the name. */
    public static void check(ValidationScope scope, Identifier name) {
        // Lowercased with the root locale, so Goto and GOTO both match goto.
        String lower = name.value.toLowerCase(Locale.ROOT);
        // Length counts the chars of the written value: 255 passes and 256 reports. A name that is
        // too long is not also checked against the word lists.
        if (name.value.length() > MAX_LENGTH) {
            scope.error(name.loc, "identifier.too.long", name.value);
        } else if (KEYWORDS.contains(lower)) {
            scope.error(name.loc, "invalid.keyword.identifier", name.value);
        } else if (RESERVED.contains(lower)) {
            scope.error(name.loc, "invalid.reserved.name.identifier", name.value);
        }
    }
}
