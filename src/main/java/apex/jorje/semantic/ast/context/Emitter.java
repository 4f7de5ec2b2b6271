/*
 * Bundles the code generation state into one object: a type stack, a method stack and an
 * annotation target, each created once and handed out by reference, so every caller of a getter
 * works on the same instance.
 */
package apex.jorje.semantic.ast.context;

/**
 * The state of code generation: the types and methods being emitted, and the writer that
 * annotations go to.
 */
public class Emitter {

    private final TypeStack typeStack = new TypeStack();
    private final MethodStack methodStack = new MethodStack();
    private final AnnotationVisitorHolder annotationVisitor = new AnnotationVisitorHolder();

    public TypeStack getTypeStack() {
        return typeStack;
    }

    public MethodStack getMethodStack() {
        return methodStack;
    }

    public AnnotationVisitorHolder getAnnotationVisitor() {
        return annotationVisitor;
    }
}
