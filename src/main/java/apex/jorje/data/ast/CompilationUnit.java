/*
 * Represents the root of a parsed source as five closed variants made through static factories.
 * Class, interface and enum units only wrap a declaration and carry no loc; their position is the
 * wrapped declaration's loc. Trigger and anonymous units have nothing to wrap and store a loc of
 * their own. The base has no fields or getLoc, so code that needs a position has to check the
 * variant first.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;

/**
 * What one source declares: a class, interface, enum or trigger, or a block of anonymous code.
 */
public abstract class CompilationUnit extends Data {

    /**
     * Private, so the five nested classes are the only variants.
     */
    private CompilationUnit() {
    }

    public static ClassDeclUnit _ClassDeclUnit(ClassDecl body) {
        return new ClassDeclUnit(body);
    }

    public static InterfaceDeclUnit _InterfaceDeclUnit(InterfaceDecl body) {
        return new InterfaceDeclUnit(body);
    }

    public static EnumDeclUnit _EnumDeclUnit(EnumDecl body) {
        return new EnumDeclUnit(body);
    }

    public static TriggerDeclUnit _TriggerDeclUnit(Loc loc, Identifier name, List<Identifier> target,
            List<TriggerUsage> usages, List<BlockMember> members) {
        return new TriggerDeclUnit(loc, name, target, usages, members);
    }

    public static AnonymousBlockUnit _AnonymousBlockUnit(Loc loc, List<BlockMember> members) {
        return new AnonymousBlockUnit(loc, members);
    }

    /**
     * Adds nothing but the wrapper; equality follows the wrapped ClassDecl, so two units are equal
     * exactly when their declarations are.
     */
    public static final class ClassDeclUnit extends CompilationUnit {
        public final ClassDecl body;

        private ClassDeclUnit(ClassDecl body) {
            this.body = body;
        }
    }

    public static final class InterfaceDeclUnit extends CompilationUnit {
        public final InterfaceDecl body;

        private InterfaceDeclUnit(InterfaceDecl body) {
            this.body = body;
        }
    }

    public static final class EnumDeclUnit extends CompilationUnit {
        public final EnumDecl body;

        private EnumDeclUnit(EnumDecl body) {
            this.body = body;
        }
    }

    /**
     * {@code trigger name on target (usages) { members }}.
     */
    public static final class TriggerDeclUnit extends CompilationUnit {
        public final Loc loc;
        public final Identifier name;
        /**
         * Held as a list of identifiers rather than one, compared element by element in order.
         */
        public final List<Identifier> target;
        public final List<TriggerUsage> usages;
        public final List<BlockMember> members;

        private TriggerDeclUnit(Loc loc, Identifier name, List<Identifier> target, List<TriggerUsage> usages,
                List<BlockMember> members) {
            this.loc = loc;
            this.name = name;
            this.target = target;
            this.usages = usages;
            this.members = members;
        }
    }

    /**
     * Anonymous code: statements, declarations, methods, properties and inner types, intermixed.
     */
    public static final class AnonymousBlockUnit extends CompilationUnit {
        public final Loc loc;
        /**
         * One flat list in source order; statements and declarations are not grouped apart.
         */
        public final List<BlockMember> members;

        private AnonymousBlockUnit(Loc loc, List<BlockMember> members) {
            this.loc = loc;
            this.members = members;
        }
    }
}
