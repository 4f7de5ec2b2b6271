/*
 * Gives tests short ways to write source locations, type references, arrays and string literals.
 * It also holds shared constants, such as the Foo and Bar identifiers spanning the first three
 * characters.
 */
package apex.jorje.data;

import apex.jorje.data.ast.Expr;
import apex.jorje.data.ast.Identifier;
import apex.jorje.data.ast.JavaRef;
import apex.jorje.data.ast.TypeRef;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Builders of parsed-source nodes for the tests.
 */
public final class JadtTester {

    public static final Loc NO_LOC = Loc._SyntheticLoc();
    public static final Identifier FOO_ID = Identifier._Identifier(loc(0, 3), "Foo");
    public static final Identifier BAR_ID = Identifier._Identifier(loc(0, 3), "Bar");
    public static final Optional<JavaRef> NO_JAVA_REF = Optional.empty();
    public static final Optional<List<TypeRef>> NO_TYPES = Optional.empty();
    /**
     * Static fields initialize in text order, and type reads NO_JAVA_REF and NO_TYPES, so this
     * field must stay below them.
     */
    public static final TypeRef INTEGER_TYPE = type("Integer");

    private JadtTester() {
    }

    /**
     * The location of a span of a one-line source: its 0-based start offset and its length.
     */
    public static Loc loc(int start, int length) {
        return loc(start, length, 1, start + 1);
    }

    public static Loc loc(int start, int length, int line, int column) {
        return Loc._RealLoc(start, start + length, line, column);
    }

    /**
     * A position by line and column.
     */
    public static Loc pos(int line, int column) {
        // A position has no span; both offsets are zero.
        return Loc._RealLoc(0, 0, line, column);
    }

    public static Optional<List<TypeRef>> optionalTypes(TypeRef... types) {
        return Optional.of(Arrays.asList(types));
    }

    public static TypeRef type(String name, String... typeArguments) {
        // Each argument name becomes a type with no arguments of its own, so type("Map", "String",
        // "Integer") nests one level only. Dotted names are split here too.
        return TypeRef._ClassTypeRef(NO_JAVA_REF, JadtFactory.identifiers(name),
            typeArguments.length == 0 ? NO_TYPES
                : Optional.of(Arrays.stream(typeArguments).map(JadtTester::type).collect(Collectors.toList())));
    }

    public static TypeRef arrayRef(TypeRef heldType) {
        return TypeRef._ArrayTypeRef(NO_LOC, heldType);
    }

    public static Expr exprString(String value) {
        return Expr._LiteralExpr(NO_LOC, Expr.LiteralType.STRING, value);
    }
}
