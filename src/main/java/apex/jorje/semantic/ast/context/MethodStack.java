/*
 * Tracks the methods being emitted on a stack: push adds a context on top, and peek returns the
 * innermost one, or null when none is pushed. Each context pairs a method with its ASM generator
 * and one end label, and it numbers the method's locals in the order they are allocated.
 */
package apex.jorje.semantic.ast.context;

import apex.jorje.semantic.symbol.member.method.MethodInfo;
import apex.jorje.semantic.symbol.member.variable.LocalInfo;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Map;

import org.objectweb.asm.Label;
import org.objectweb.asm.commons.GeneratorAdapter;

/**
 * The methods being emitted, innermost on top.
 */
public class MethodStack {

    private final Deque<MethodContext> contexts = new ArrayDeque<>();

    public void push(MethodContext context) {
        contexts.push(context);
    }

    public MethodContext peek() {
        return contexts.peek();
    }

    /**
     * One method being emitted: its generator and the slots of its locals, given out in order
     * from 0.
     */
    public static class MethodContext {
        private final MethodInfo method;
        private final GeneratorAdapter generator;
        /**
         * Keys are compared by identity, so two locals that are equal but distinct objects still
         * get separate slots.
         */
        private final Map<LocalInfo, Integer> slots = new IdentityHashMap<>();
        private final Label end = new Label();

        public MethodContext(MethodInfo method, GeneratorAdapter generator) {
            this.method = method;
            this.generator = generator;
        }

        public MethodInfo getMethod() {
            return method;
        }

        public GeneratorAdapter getGenerator() {
            return generator;
        }

        /** The label that ends the scope of the method's locals. */
        public Label getEnd() {
            return end;
        }

        /** The slot of the local, or -1 before it has one. */
        public int getSlot(LocalInfo local) {
            // The sentinel -1 marks a local that was never passed to allocate.
            return slots.getOrDefault(local, -1);
        }

        public int allocate(LocalInfo local) {
            // The next slot is the number of locals allocated so far, so slots run 0, 1, 2; the
            // third local gets 2. Allocating the same local again replaces its slot without
            // growing the map: if a is 0 and b is 1, a second allocate(a) gives a slot 2, and the
            // next new local also gets 2.
            int slot = slots.size();
            slots.put(local, slot);
            return slot;
        }
    }
}
