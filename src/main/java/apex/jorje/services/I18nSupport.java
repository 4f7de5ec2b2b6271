/*
 * Looks up a message pattern by key and fills in its arguments. It uses the root locale for both
 * lookup and formatting, so output does not depend on the machine's locale.
 */
package apex.jorje.services;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Renders the compiler's messages from the labels resource.
 */
public final class I18nSupport {

    private static final ResourceBundle LABELS = ResourceBundle.getBundle("apex.jorje.services.labels", Locale.ROOT);

    private I18nSupport() {
    }

    public static String getLabel(String key, Object... args) {
        String pattern = LABELS.getString(key);
        Object[] rendered = new Object[args == null ? 1 : args.length];
        for (int i = 0; i < rendered.length; i++) {
            Object arg = args == null ? null : args[i];
            // Numbers stay numbers so the pattern's number formats apply; everything else, null
            // included, becomes its text.
            rendered[i] = arg instanceof Number ? arg : String.valueOf(arg);
        }
        return new MessageFormat(pattern, Locale.ROOT).format(rendered);
    }
}
