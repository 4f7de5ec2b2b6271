/*
 * Turns source text into a flat token list in one left-to-right pass, skipping whitespace and
 * comments, and always ends the list with one END token at the source length. Nothing throws: an
 * unclosed block comment, an unterminated string or an unknown character becomes a BAD token for
 * the parser to report.
 */
package apex.jorje.semantic.compiler.parser;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits Apex source into tokens. {@code >} is its own token, except in {@code >=} and the shift
 * assignments, so that type arguments can close one at a time; the parser joins adjacent ones into
 * shift operators.
 */
final class Lexer {

    static final char WORD = 'w', NUMBER = 'n', STRING = 's', PUNCT = 'p', END = 'e', BAD = 'x';

    /**
     * Tried in order, so longer operators come before their prefixes and the first match is the
     * longest, e.g. >>>= before >>= before >=.
     */
    private static final String[] PUNCTS = {">>>=", "===", "!==", ">>=", "<<=", "==", "!=", "<>", "<=", ">=", "<<",
        "&&", "||", "++", "--", "=>", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "{", "}", "(", ")", "[", "]", ";",
        ",", ".", ":", "?", "@", "=", "<", ">", "+", "-", "*", "/", "&", "|", "^", "~", "!"};

    /**
     * A token: its kind, its text (a string's without quotes) and its span.
     */
    record Tok(char kind, String text, int start, int end) {
    }

    private Lexer() {
    }

    static List<Tok> lex(String s) {
        List<Tok> toks = new ArrayList<>();
        int i = 0;
        int n = s.length();
        while (true) {
            while (i < n && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            // The loop restarts after a comment, so whitespace and further comments after it are
            // skipped too; a line comment stops before its newline.
            if (s.startsWith("//", i)) {
                while (i < n && s.charAt(i) != '\n') {
                    i++;
                }
                continue;
            }
            if (s.startsWith("/*", i)) {
                int close = s.indexOf("*/", i + 2);
                if (close < 0) {
                    // An unclosed block comment turns the rest of the source into one BAD token,
                    // and END still follows it.
                    toks.add(new Tok(BAD, "/*", i, n));
                    i = n;
                } else {
                    i = close + 2;
                }
                continue;
            }
            if (i >= n) {
                toks.add(new Tok(END, "<EOF>", n, n));
                return toks;
            }
            int start = i;
            char c = s.charAt(i);
            if (Character.isLetter(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
                    i++;
                }
                toks.add(new Tok(WORD, s.substring(start, i), start, i));
            } else if (Character.isDigit(c)) {
                i = digits(s, i);
                // A fraction needs a digit after the dot, so in 1.abs() the number is 1 and the
                // dot is punctuation.
                if (i + 1 < n && s.charAt(i) == '.' && Character.isDigit(s.charAt(i + 1))) {
                    i = digits(s, i + 1);
                }
                if (i < n && "lLdD".indexOf(s.charAt(i)) >= 0) {
                    i++;
                }
                toks.add(new Tok(NUMBER, s.substring(start, i), start, i));
            } else if (c == '\'') {
                i++;
                while (i < n && s.charAt(i) != '\'' && s.charAt(i) != '\n') {
                    // A backslash skips the next character, so an escaped quote does not end the
                    // string, and escapes stay in the text as written.
                    i += s.charAt(i) == '\\' ? 2 : 1;
                }
                if (i < n && s.charAt(i) == '\'') {
                    toks.add(new Tok(STRING, s.substring(start + 1, i), start, ++i));
                } else {
                    // Math.min guards a backslash at the very end, which steps i past n.
                    toks.add(new Tok(BAD, s.substring(start, Math.min(i, n)), start, Math.min(i, n)));
                }
            } else {
                String punct = null;
                for (String p : PUNCTS) {
                    if (s.startsWith(p, i)) {
                        punct = p;
                        break;
                    }
                }
                String text = punct == null ? String.valueOf(c) : punct;
                i += text.length();
                toks.add(new Tok(punct == null ? BAD : PUNCT, text, start, i));
            }
        }
    }

    private static int digits(String s, int i) {
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i;
    }
}
