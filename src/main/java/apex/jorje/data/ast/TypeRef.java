/*
 * Builds type references as a closed pair of subclasses: ClassTypeRef for named types and
 * ArrayTypeRef wrapping another TypeRef, so nested arrays and generic arguments form a tree. Each
 * subclass supplies getLoc, and toString rebuilds the written form recursively.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A type as written: a dotted class name with optional type arguments, or an array of a type.
 */
public abstract class TypeRef extends Data {

    private TypeRef() {
    }

    public abstract Loc getLoc();

    public static ClassTypeRef _ClassTypeRef(Optional<JavaRef> javaRef, List<Identifier> names,
            Optional<List<TypeRef>> typeArguments) {
        return new ClassTypeRef(javaRef, names, typeArguments);
    }

    public static ArrayTypeRef _ArrayTypeRef(Loc loc, TypeRef heldType) {
        return new ArrayTypeRef(loc, heldType);
    }

    /**
     * {@code Foo.Bar<Integer, String>}; type arguments are absent when no {@code <..>} is written.
     */
    public static final class ClassTypeRef extends TypeRef {
        public final Optional<JavaRef> javaRef;
        public final List<Identifier> names;
        public final Optional<List<TypeRef>> typeArguments;

        private ClassTypeRef(Optional<JavaRef> javaRef, List<Identifier> names, Optional<List<TypeRef>> typeArguments) {
            this.javaRef = javaRef;
            this.names = names;
            this.typeArguments = typeArguments;
        }

        @Override
        public Loc getLoc() {
            // Uses the java: marker's loc when present, else the first name's loc, and a synthetic
            // loc when names is empty; e.g. Foo.Bar gives the loc of Foo.
            return javaRef.map(ref -> ref.loc).orElse(names.isEmpty() ? Loc._SyntheticLoc() : names.get(0).loc);
        }

        @Override
        public String toString() {
            String name = names.stream().map(id -> id.value).collect(Collectors.joining("."));
            // Arguments render recursively and join with comma and space inside angle brackets,
            // e.g. Map with Id and List<String> gives Map<Id, List<String>>; absent arguments
            // leave the dotted name alone, and a present but empty list gives Name<>.
            return typeArguments.map(args -> name + args.stream().map(TypeRef::toString)
                .collect(Collectors.joining(", ", "<", ">"))).orElse(name);
        }
    }

    /**
     * {@code T[]}.
     */
    public static final class ArrayTypeRef extends TypeRef {
        public final Loc loc;
        public final TypeRef heldType;

        private ArrayTypeRef(Loc loc, TypeRef heldType) {
            this.loc = loc;
            this.heldType = heldType;
        }

        @Override
        public Loc getLoc() {
            return loc;
        }

        @Override
        public String toString() {
            // Appends one pair of brackets per level, so an array of String[] prints String[][].
            return heldType + "[]";
        }
    }
}
