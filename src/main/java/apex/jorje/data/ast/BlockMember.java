/*
 * Represents each member of a type body, or of trigger and anonymous code, as one closed set of
 * variants built only through the static factories. None stores its own location; getLoc reads it
 * from a child, so a position is kept once and still takes part in equality through that child.
 * Equality comes from Data field by field, so two members are equal only when all their children
 * are.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * A member of a type body, or of a trigger or anonymous block: a field, property, method,
 * constructor, initializer, inner type or, in triggers and anonymous code, a statement. Declarations
 * at the top level of a trigger or anonymous block are fields.
 */
public abstract class BlockMember extends Data {

    /**
     * Private, so only the nested variants extend it; the class has no fields, so Data compares
     * each variant by its own fields alone.
     */
    private BlockMember() {
    }

    /**
     * Where errors on the member go: the name of a method, constructor or property, the
     * declarations of a field, the body of an initializer.
     */
    public abstract Loc getLoc();

    /**
     * Like every factory here, stores its argument as given without checks; decls must be
     * non-null, since getLoc reads decls.loc.
     */
    public static FieldMember _FieldMember(VariableDecls decls) {
        return new FieldMember(decls);
    }

    public static PropertyMember _PropertyMember(List<Modifier> modifiers, TypeRef type, Identifier name,
            Optional<PropertyAccessor> getter, Optional<PropertyAccessor> setter) {
        return new PropertyMember(modifiers, type, name, getter, setter);
    }

    /**
     * returnType is required here, so a member written without one is built through
     * _ConstructorMember instead.
     */
    public static MethodMember _MethodMember(List<Modifier> modifiers, TypeRef returnType, Identifier name,
            List<Parameter> parameters, Optional<Stmt.BlockStmt> body) {
        return new MethodMember(modifiers, returnType, name, parameters, body);
    }

    public static ConstructorMember _ConstructorMember(List<Modifier> modifiers, Identifier name,
            List<Parameter> parameters, Optional<Stmt.BlockStmt> body) {
        return new ConstructorMember(modifiers, name, parameters, body);
    }

    /**
     * body is a plain BlockStmt, not an Optional: an initializer always has a block.
     */
    public static InitializerMember _InitializerMember(Stmt.BlockStmt body) {
        return new InitializerMember(body);
    }

    public static StaticInitializerMember _StaticInitializerMember(Stmt.BlockStmt body) {
        return new StaticInitializerMember(body);
    }

    public static InnerClassMember _InnerClassMember(ClassDecl body) {
        return new InnerClassMember(body);
    }

    public static InnerInterfaceMember _InnerInterfaceMember(InterfaceDecl body) {
        return new InnerInterfaceMember(body);
    }

    public static InnerEnumMember _InnerEnumMember(EnumDecl body) {
        return new InnerEnumMember(body);
    }

    public static StmtMember _StmtMember(Stmt stmt) {
        return new StmtMember(stmt);
    }

    public static final class FieldMember extends BlockMember {
        public final VariableDecls decls;

        private FieldMember(VariableDecls decls) {
            this.decls = decls;
        }

        /**
         * The declarations' own location stands for the field, since a field member holds no
         * single name.
         */
        @Override
        public Loc getLoc() {
            return decls.loc;
        }
    }

    /**
     * {@code modifiers Type name { get; set; }}; an accessor not written is absent.
     */
    public static final class PropertyMember extends BlockMember {
        /**
         * Kept as a list in source order; List.equals is order-sensitive, so the same modifiers in
         * another order give unequal members.
         */
        public final List<Modifier> modifiers;
        public final TypeRef type;
        public final Identifier name;
        /**
         * Optionals compare by content, so a property with a getter never equals one without, even
         * with the same name and type.
         */
        public final Optional<PropertyAccessor> getter;
        public final Optional<PropertyAccessor> setter;

        private PropertyMember(List<Modifier> modifiers, TypeRef type, Identifier name,
                Optional<PropertyAccessor> getter, Optional<PropertyAccessor> setter) {
            this.modifiers = modifiers;
            this.type = type;
            this.name = name;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public Loc getLoc() {
            return name.loc;
        }
    }

    /**
     * {@code modifiers Type name(parameters) { .. }}; the body is absent for {@code ;}.
     */
    public static final class MethodMember extends BlockMember {
        public final List<Modifier> modifiers;
        public final TypeRef returnType;
        public final Identifier name;
        public final List<Parameter> parameters;
        /**
         * An empty Optional and one holding an empty block are different values, so a body of ;
         * and one of {} give unequal members.
         */
        public final Optional<Stmt.BlockStmt> body;

        private MethodMember(List<Modifier> modifiers, TypeRef returnType, Identifier name, List<Parameter> parameters,
                Optional<Stmt.BlockStmt> body) {
            this.modifiers = modifiers;
            this.returnType = returnType;
            this.name = name;
            this.parameters = parameters;
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return name.loc;
        }
    }

    /**
     * {@code modifiers name(parameters) { .. }}: a member with no return type, whatever its name.
     */
    public static final class ConstructorMember extends BlockMember {
        public final List<Modifier> modifiers;
        public final Identifier name;
        public final List<Parameter> parameters;
        public final Optional<Stmt.BlockStmt> body;

        private ConstructorMember(List<Modifier> modifiers, Identifier name, List<Parameter> parameters,
                Optional<Stmt.BlockStmt> body) {
            this.modifiers = modifiers;
            this.name = name;
            this.parameters = parameters;
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return name.loc;
        }
    }

    /**
     * Instance and static initializers share one field layout; because Data.equals requires the
     * same class, the same block as an instance and as a static initializer gives unequal members.
     */
    public static final class InitializerMember extends BlockMember {
        public final Stmt.BlockStmt body;

        private InitializerMember(Stmt.BlockStmt body) {
            this.body = body;
        }

        /**
         * The block's location stands for the initializer, which has no name.
         */
        @Override
        public Loc getLoc() {
            return body.loc;
        }
    }

    public static final class StaticInitializerMember extends BlockMember {
        public final Stmt.BlockStmt body;

        private StaticInitializerMember(Stmt.BlockStmt body) {
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return body.loc;
        }
    }

    /**
     * Wraps a whole ClassDecl; getLoc returns the declaration's loc, not its name's, unlike
     * MethodMember.
     */
    public static final class InnerClassMember extends BlockMember {
        public final ClassDecl body;

        private InnerClassMember(ClassDecl body) {
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return body.loc;
        }
    }

    public static final class InnerInterfaceMember extends BlockMember {
        public final InterfaceDecl body;

        private InnerInterfaceMember(InterfaceDecl body) {
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return body.loc;
        }
    }

    /**
     * Same pattern as the other inner members: the wrapped declaration supplies the location.
     */
    public static final class InnerEnumMember extends BlockMember {
        public final EnumDecl body;

        private InnerEnumMember(EnumDecl body) {
            this.body = body;
        }

        @Override
        public Loc getLoc() {
            return body.loc;
        }
    }

    /**
     * A statement in a trigger or anonymous block.
     */
    public static final class StmtMember extends BlockMember {
        public final Stmt stmt;

        private StmtMember(Stmt stmt) {
            this.stmt = stmt;
        }

        /**
         * Reads the statement's loc, so a StmtMember and its statement report the same position.
         */
        @Override
        public Loc getLoc() {
            return stmt.loc;
        }
    }
}
