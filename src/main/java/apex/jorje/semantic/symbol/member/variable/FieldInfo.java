package apex.jorje.semantic.symbol.member.variable;

/**
 * A field of a type. Fields are compared by identity.
 */
public interface FieldInfo extends Variable {

    /** The name of the field in emitted code. */
    String getBytecodeName();

    /** The literal the field is initialized with; null for none. */
    String getValue();
}
