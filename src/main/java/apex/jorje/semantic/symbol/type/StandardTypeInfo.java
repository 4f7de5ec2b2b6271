package apex.jorje.semantic.symbol.type;

/**
 * A type declared in Apex source or defined by the compiler and compared by bytecode name.
 */
public interface StandardTypeInfo extends TypeInfo {
}
