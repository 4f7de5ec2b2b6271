package apex.jorje.semantic.symbol.type;

/**
 * A type name that did not resolve. It keeps what was written so that errors can name it; it is
 * equivalent only to another unresolved type of the same name, or of an equivalent base and
 * arguments.
 */
public interface UnresolvedTypeInfo extends TypeInfo {
}
