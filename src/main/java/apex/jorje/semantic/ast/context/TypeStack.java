/*
 * Tracks the types being emitted on a stack, innermost on top; peek returns null when none is
 * pushed. A context is made through its builder, which hands the type and class writer to the
 * context at build time; either may still be null. During generation the context collects two
 * lists of source line numbers, and its getters return read-only views, so the lists change only
 * through the add methods.
 */
package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.symbol.type.TypeInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

import org.objectweb.asm.ClassWriter;

/**
 * The types being emitted, innermost on top.
 */
public class TypeStack {

    private final Deque<TypeContext> contexts = new ArrayDeque<>();

    public void push(TypeContext context) {
        contexts.push(context);
    }

    public TypeContext peek() {
        return contexts.peek();
    }

    /**
     * One type being emitted: the type, its class writer and the source lines, in the order added, whose
     * code was added by the compiler or is to be left out of coverage.
     */
    public static class TypeContext {
        private final TypeInfo type;
        private final ClassWriter classWriter;
        /**
         * Line numbers are kept in the order added, duplicates included; nothing sorts or merges
         * them.
         */
        private final List<Integer> additionalCodeLocations = new ArrayList<>();
        private final List<Integer> suppressedCodeLocations = new ArrayList<>();

        /**
         * Only Builder.build reaches this constructor. It copies the builder's fields, so setter
         * calls on the builder after build do not change a context already built.
         */
        private TypeContext(Builder builder) {
            type = builder.type;
            classWriter = builder.classWriter;
        }

        public static Builder builder() {
            return new Builder();
        }

        public TypeInfo getType() {
            return type;
        }

        public ClassWriter getClassWriter() {
            return classWriter;
        }

        public void addAdditionalCodeLocation(int line) {
            additionalCodeLocations.add(line);
        }

        public void addSuppressedCodeLocation(int line) {
            suppressedCodeLocations.add(line);
        }

        public List<Integer> getAdditionalCodeLocations() {
            // The view is live: lines added later through addAdditionalCodeLocation show up in a
            // list obtained earlier.
            return Collections.unmodifiableList(additionalCodeLocations);
        }

        public List<Integer> getSuppressedCodeLocations() {
            return Collections.unmodifiableList(suppressedCodeLocations);
        }

        public static class Builder {
            private TypeInfo type;
            private ClassWriter classWriter;

            public Builder setType(TypeInfo type) {
                this.type = type;
                return this;
            }

            public Builder setClassWriter(ClassWriter classWriter) {
                this.classWriter = classWriter;
                return this;
            }

            public TypeContext build() {
                return new TypeContext(this);
            }
        }
    }
}
