package apex.jorje.semantic.ast.member;

import apex.jorje.semantic.symbol.type.TypeInfo;

/**
 * A parameter of a method.
 */
public class Parameter {

    private final TypeInfo type;

    public Parameter(TypeInfo type) {
        this.type = type;
    }

    public TypeInfo getType() {
        return type;
    }
}
