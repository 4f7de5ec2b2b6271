package apex.jorje.semantic.ast.context;

/**
 * The state of code generation: the methods being emitted.
 */
public class Emitter {

    private final MethodStack methodStack = new MethodStack();

    public MethodStack getMethodStack() {
        return methodStack;
    }
}
