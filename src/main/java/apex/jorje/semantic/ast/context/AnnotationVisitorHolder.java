/*
 * Holds at most one annotation target at a time. Each set overload clears everything before
 * storing its own writer, so visitAnnotation forwards to whichever was set last, trying the class
 * writer, then the field writer, then the method writer. A method target also carries a developer
 * name, which any later set or unset clears.
 */
package apex.jorje.semantic.ast.context;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;

/**
 * The class, field or method writer that annotations of the element being emitted go to, with the
 * developer name of a method.
 */
public class AnnotationVisitorHolder {

    private ClassVisitor classVisitor;
    private FieldVisitor fieldVisitor;
    private MethodVisitor methodVisitor;
    private String developerName;

    public void set(ClassVisitor visitor) {
        // Clearing first keeps only one writer non-null; without it, a class writer set earlier
        // would take precedence in visitAnnotation over a method writer set later.
        unset();
        classVisitor = visitor;
    }

    public void set(FieldVisitor visitor) {
        unset();
        fieldVisitor = visitor;
    }

    public void set(MethodVisitor visitor, String developerName) {
        unset();
        methodVisitor = visitor;
        this.developerName = developerName;
    }

    public void unset() {
        classVisitor = null;
        fieldVisitor = null;
        methodVisitor = null;
        developerName = null;
    }

    /** The developer name of the method being emitted; null for none. */
    public String getDeveloperName() {
        return developerName;
    }

    /** Opens an annotation on the current writer. */
    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
        // A writer must be set before this is called: with all three null, the last branch calls
        // visitAnnotation on a null methodVisitor and throws NullPointerException.
        return classVisitor != null ? classVisitor.visitAnnotation(descriptor, visible)
            : fieldVisitor != null ? fieldVisitor.visitAnnotation(descriptor, visible)
            : methodVisitor.visitAnnotation(descriptor, visible);
    }
}
