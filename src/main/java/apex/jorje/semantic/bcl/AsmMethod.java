/*
 * Holds, in public final fields set once by the constructor, the four parts of a bytecode method
 * invocation.
 */
package apex.jorje.semantic.bcl;

/**
 * A method call as emitted: the invoke opcode, the owner class, the name and the descriptor.
 */
public class AsmMethod {
    public final int opcode;
    public final String owner;
    public final String name;
    public final String descriptor;

    public AsmMethod(int opcode, String owner, String name, String descriptor) {
        this.opcode = opcode;
        this.owner = owner;
        this.name = name;
        this.descriptor = descriptor;
    }
}
