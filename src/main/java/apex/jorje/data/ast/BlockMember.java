package apex.jorje.data.ast;

import apex.jorje.data.Data;

/**
 * A member of a type body, or of a trigger or anonymous block: a field, property, method,
 * constructor, initializer, inner type or, in triggers and anonymous code, a statement.
 */
public abstract class BlockMember extends Data {

    private BlockMember() {
    }
}
