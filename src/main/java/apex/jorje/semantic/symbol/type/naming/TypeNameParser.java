/*
 * Parses a type name and its nested type arguments in one recursive descent over the text. The
 * bytecode and Apex forms share the same code and differ only in their three delimiters: open,
 * separator and close. A one-element int array acts as the cursor shared by every level of the
 * recursion. Each parsed name also gets an Info that splits it into namespace, enclosing type and
 * class, using the rules of the form it was parsed from.
 */
package apex.jorje.semantic.symbol.type.naming;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Parses type names with their type arguments, in bytecode form ({@code foo$$lbar$$cbaz$$r}) or
 * Apex form ({@code foo<bar,baz>}).
 */
public final class TypeNameParser {

    /**
     * Both arrays are ordered open, separator, close. parse reads them by index and tells the two
     * forms apart by comparing the array's identity.
     */
    private static final String[] BYTECODE = {"$$l", "$$c", "$$r"};
    private static final String[] APEX = {"<", ",", ">"};

    private TypeNameParser() {
    }

    public static TypeName parseBytecodeName(String name) {
        return parse(name, new int[1], BYTECODE);
    }

    public static TypeName parseApexName(String name) {
        return parse(name, new int[1], APEX);
    }

    private static TypeName parse(String text, int[] position, String[] delimiters) {
        // Reads the name up to the first delimiter of any kind, or to the end of the text.
        int start = position[0];
        while (position[0] < text.length() && at(text, position[0], delimiters) == null) {
            position[0]++;
        }
        String name = text.substring(start, position[0]);
        List<TypeName> arguments = new ArrayList<>();
        // Only an opening delimiter starts an argument list. A separator or close seen here
        // belongs to the caller's level and is left for it to handle.
        if (delimiters[0].equals(at(text, position[0], delimiters))) {
            // Each pass skips the delimiter just seen, whether opening or separator, and parses
            // one argument, leaving the cursor on that argument's own terminating delimiter.
            do {
                position[0] += at(text, position[0], delimiters).length();
                arguments.add(parse(text, position, delimiters));
            } while (delimiters[1].equals(at(text, position[0], delimiters)));
            // Skips the closing delimiter. Example: foo<bar,baz> reads foo, skips <, parses bar up
            // to the comma, skips it, parses baz up to >, then steps past >.
            position[0] += delimiters[2].length();
        }
        // The array's identity picks the Info rule: bytecode names are split on slashes and a
        // dollar sign, Apex names on dots.
        return new TypeName(name, arguments.toArray(new TypeName[0]),
            delimiters == BYTECODE ? Info.ofBytecodeName(name) : Info.ofApexName(name));
    }

    /**
     * Checks the delimiters in array order and returns the first one that starts at the position,
     * or null at the end of the text or on any other character.
     */
    private static String at(String text, int position, String[] delimiters) {
        for (String delimiter : delimiters) {
            if (text.startsWith(delimiter, position)) {
                return delimiter;
            }
        }
        return null;
    }

    /** A type name and its type arguments; equal when both are. toString() is the bytecode form. */
    public static class TypeName {
        public final String name;
        public final TypeName[] typeArguments;
        public final Info info;

        public TypeName(String name, TypeName[] typeArguments) {
            this(name, typeArguments, Info.ofBytecodeName(name));
        }

        private TypeName(String name, TypeName[] typeArguments, Info info) {
            this.name = name;
            this.typeArguments = typeArguments;
            this.info = info;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and the hash code ignore info.
            return o instanceof TypeName && name.equals(((TypeName) o).name)
                && Arrays.equals(typeArguments, ((TypeName) o).typeArguments);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, Arrays.hashCode(typeArguments));
        }

        @Override
        public String toString() {
            // Rebuilds the bytecode form recursively, so foo<bar> parsed in Apex form prints as
            // foo$$lbar$$r.
            return TypeNameUtil.createBytecodeName(name,
                Arrays.stream(typeArguments).map(TypeName::toString).toArray(String[]::new));
        }
    }

    /** The parts of a name: namespace ("" for none), enclosing type (null for none) and class. */
    public static class Info {
        public final String namespace;
        public final String enclosingName;
        public final String className;

        private Info(String namespace, String enclosingName, String className) {
            this.namespace = namespace;
            this.enclosingName = enclosingName;
            this.className = className;
        }

        /** From {@code prefix/namespace/outer$inner}. */
        static Info ofBytecodeName(String name) {
            int slash = name.lastIndexOf('/');
            // The namespace is the segment just before the last slash, or empty when there is no
            // slash. Example: a/ns/Outer$Inner gives namespace ns, enclosing type Outer and class
            // Inner.
            String namespace = slash < 0 ? "" : name.substring(name.lastIndexOf('/', slash - 1) + 1, slash);
            String type = name.substring(slash + 1);
            // Only the first dollar sign splits, so Outer$Mid$In gives enclosing type Outer and
            // class Mid$In.
            int dollar = type.indexOf('$');
            return dollar < 0 ? new Info(namespace, null, type)
                : new Info(namespace, type.substring(0, dollar), type.substring(dollar + 1));
        }

        /** From {@code namespace.outer.inner}; with two parts, the first is the namespace. */
        static Info ofApexName(String name) {
            String[] parts = name.split("\\.");
            // Example: ns.Outer.Inner gives ns, Outer and Inner, while ns.X gives namespace ns
            // with no enclosing type.
            return parts.length == 1 ? new Info("", null, parts[0])
                : new Info(parts[0], parts.length > 2 ? parts[1] : null, parts[parts.length - 1]);
        }

        public String getTopLevelName() {
            return enclosingName != null ? enclosingName : className;
        }
    }
}
