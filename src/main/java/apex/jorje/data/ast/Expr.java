/*
 * Represents every expression form as a closed set of nested variants, each built through its
 * static factory and holding its children and a source span. Operators are kept as their source
 * text and literals as strings, so no value is computed or checked here. NameValue and MapEntry
 * are helper nodes that extend Data directly, carry no location and appear only inside the object
 * and map forms. Equality, hashing and printing all come from Data, so the loc of every nested
 * node takes part.
 */
package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

import java.util.List;
import java.util.Optional;

/**
 * An expression. Every variant keeps the span of its source text as {@code loc}.
 */
public abstract class Expr extends Data {

    /**
     * Declared in the base, so Data reads it after each variant's own fields: a BinaryExpr prints
     * its left, op and right, then the location.
     */
    public final Loc loc;

    /**
     * Private, so only the variants nested here can extend Expr and the set of forms is closed.
     */
    private Expr(Loc loc) {
        this.loc = loc;
    }

    /**
     * Returns the stored field unchanged; unlike BlockMember.getLoc, nothing is derived.
     */
    public Loc getLoc() {
        return loc;
    }

    /**
     * The kinds of literal, with the literal's text as written (strings without their quotes,
     * numbers with their suffix).
     */
    public enum LiteralType {
        /**
         * Only a tag: the text stays a string, so DECIMAL literals 1.0 and 1.00 give unequal nodes
         * though they denote the same number.
         */
        STRING, INTEGER, LONG, DECIMAL, DOUBLE, TRUE, FALSE, NULL
    }

    /**
     * {@code name = value} in {@code new Account(name = 'x')}.
     */
    public static final class NameValue extends Data {
        public final Identifier name;
        public final Expr value;

        private NameValue(Identifier name, Expr value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * {@code key => value} in a map literal.
     */
    public static final class MapEntry extends Data {
        public final Expr key;
        public final Expr value;

        private MapEntry(Expr key, Expr value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Public factories for the helper pairs let callers build the lists that NewKeyValueObjectExpr
     * and NewMapLiteralExpr take.
     */
    public static NameValue _NameValue(Identifier name, Expr value) {
        return new NameValue(name, value);
    }

    public static MapEntry _MapEntry(Expr key, Expr value) {
        return new MapEntry(key, value);
    }

    /**
     * The type and text are stored as given, not matched against each other.
     */
    public static LiteralExpr _LiteralExpr(Loc loc, LiteralType type, String literal) {
        return new LiteralExpr(loc, type, literal);
    }

    /**
     * names holds each dotted part in order: Foo.bar gives two identifiers.
     */
    public static NameExpr _NameExpr(Loc loc, List<Identifier> names) {
        return new NameExpr(loc, names);
    }

    public static FieldExpr _FieldExpr(Loc loc, Expr target, Identifier name) {
        return new FieldExpr(loc, target, name);
    }

    /**
     * target is empty for a bare name(args); for a.b.m(x) it is a NameExpr of a and b, name is m
     * and arguments holds x.
     */
    public static MethodCallExpr _MethodCallExpr(Loc loc, Optional<Expr> target, Identifier name,
            List<Expr> arguments) {
        return new MethodCallExpr(loc, target, name, arguments);
    }

    /**
     * Both parts are arbitrary expressions; a[i] gives target a and index i.
     */
    public static IndexExpr _IndexExpr(Loc loc, Expr target, Expr index) {
        return new IndexExpr(loc, target, index);
    }

    public static ClassLiteralExpr _ClassLiteralExpr(Loc loc, TypeRef type) {
        return new ClassLiteralExpr(loc, type);
    }

    /**
     * ThisExpr and SuperExpr have no fields beyond loc, so two of either kind are equal only at
     * the same location.
     */
    public static ThisExpr _ThisExpr(Loc loc) {
        return new ThisExpr(loc);
    }

    public static SuperExpr _SuperExpr(Loc loc) {
        return new SuperExpr(loc);
    }

    /**
     * The call forms keep only arguments; what they call is told by the class.
     */
    public static ThisCallExpr _ThisCallExpr(Loc loc, List<Expr> arguments) {
        return new ThisCallExpr(loc, arguments);
    }

    public static SuperCallExpr _SuperCallExpr(Loc loc, List<Expr> arguments) {
        return new SuperCallExpr(loc, arguments);
    }

    /**
     * Parentheses are kept as a node, so (a) and a give unequal trees.
     */
    public static ParenExpr _ParenExpr(Loc loc, Expr expr) {
        return new ParenExpr(loc, expr);
    }

    /**
     * op is the operator text; this factory takes it before the operand and PostfixExpr's after,
     * matching source order.
     */
    public static PrefixExpr _PrefixExpr(Loc loc, String op, Expr expr) {
        return new PrefixExpr(loc, op, expr);
    }

    public static PostfixExpr _PostfixExpr(Loc loc, Expr expr, String op) {
        return new PostfixExpr(loc, expr, op);
    }

    public static CastExpr _CastExpr(Loc loc, TypeRef type, Expr expr) {
        return new CastExpr(loc, type, expr);
    }

    /**
     * BinaryExpr and BooleanExpr share one layout but are separate classes, so the operator family
     * is fixed by the class and the two never compare equal.
     */
    public static BinaryExpr _BinaryExpr(Loc loc, Expr left, String op, Expr right) {
        return new BinaryExpr(loc, left, op, right);
    }

    public static BooleanExpr _BooleanExpr(Loc loc, Expr left, String op, Expr right) {
        return new BooleanExpr(loc, left, op, right);
    }

    /**
     * The tested expression comes first, matching source order; type is a TypeRef rather than an
     * Expr.
     */
    public static InstanceOfExpr _InstanceOfExpr(Loc loc, Expr expr, TypeRef type) {
        return new InstanceOfExpr(loc, expr, type);
    }

    /**
     * All three parts are required; the node always has three children.
     */
    public static TernaryExpr _TernaryExpr(Loc loc, Expr condition, Expr ifTrue, Expr ifFalse) {
        return new TernaryExpr(loc, condition, ifTrue, ifFalse);
    }

    public static AssignExpr _AssignExpr(Loc loc, Expr target, String op, Expr value) {
        return new AssignExpr(loc, target, op, value);
    }

    /**
     * Constructor arguments are positional Exprs here; named field values go through
     * _NewKeyValueObjectExpr with NameValue pairs instead.
     */
    public static NewObjectExpr _NewObjectExpr(Loc loc, TypeRef type, List<Expr> arguments) {
        return new NewObjectExpr(loc, type, arguments);
    }

    public static NewKeyValueObjectExpr _NewKeyValueObjectExpr(Loc loc, TypeRef type, List<NameValue> values) {
        return new NewKeyValueObjectExpr(loc, type, values);
    }

    /**
     * Init forms hold constructor arguments and literal forms hold elements; new List<T>(x) and
     * new List<T>{x} differ only by class and so never compare equal.
     */
    public static NewListInitExpr _NewListInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
        return new NewListInitExpr(loc, type, arguments);
    }

    public static NewSetInitExpr _NewSetInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
        return new NewSetInitExpr(loc, type, arguments);
    }

    public static NewMapInitExpr _NewMapInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
        return new NewMapInitExpr(loc, type, arguments);
    }

    /**
     * elementType names the element type, not the array type: new T[n] gives T and n.
     */
    public static NewArrayExpr _NewArrayExpr(Loc loc, TypeRef elementType, Expr size) {
        return new NewArrayExpr(loc, elementType, size);
    }

    public static NewListLiteralExpr _NewListLiteralExpr(Loc loc, TypeRef type, List<Expr> values) {
        return new NewListLiteralExpr(loc, type, values);
    }

    public static NewSetLiteralExpr _NewSetLiteralExpr(Loc loc, TypeRef type, List<Expr> values) {
        return new NewSetLiteralExpr(loc, type, values);
    }

    /**
     * Each entry pairs a key with its value in source order; {a => 1, b => 2} gives two MapEntry
     * nodes.
     */
    public static NewMapLiteralExpr _NewMapLiteralExpr(Loc loc, TypeRef type, List<MapEntry> entries) {
        return new NewMapLiteralExpr(loc, type, entries);
    }

    public static JavaVariableExpr _JavaVariableExpr(Loc loc, List<Identifier> names) {
        return new JavaVariableExpr(loc, names);
    }

    public static JavaMethodCallExpr _JavaMethodCallExpr(Loc loc, List<Identifier> names, List<Expr> arguments) {
        return new JavaMethodCallExpr(loc, names, arguments);
    }

    /**
     * version is compared as text, so 1.0 and 1.00 make unequal nodes.
     */
    public static PackageVersionExpr _PackageVersionExpr(Loc loc, Optional<String> version) {
        return new PackageVersionExpr(loc, version);
    }

    /**
     * All parts stay as given: for [select count(), max(x) from A where Id = :y] the query is the
     * text inside the brackets, from holds A, binds holds one Expr for y, countOnly is false
     * because the list is not exactly count(), aggregate is true from max, and forUpdate is false.
     */
    public static SoqlExpr _SoqlExpr(Loc loc, String query, List<Identifier> from, List<Expr> binds,
            boolean countOnly, boolean aggregate, boolean forUpdate) {
        return new SoqlExpr(loc, query, from, binds, countOnly, aggregate, forUpdate);
    }

    /**
     * Only the raw text is kept; unlike SoqlExpr, no binds or FROM object are recorded.
     */
    public static SoslExpr _SoslExpr(Loc loc, String query) {
        return new SoslExpr(loc, query);
    }

    /**
     * For 'abc' the type is STRING and literal is abc; for 5L it is LONG with literal 5L.
     */
    public static final class LiteralExpr extends Expr {
        public final LiteralType type;
        public final String literal;

        private LiteralExpr(Loc loc, LiteralType type, String literal) {
            super(loc);
            this.type = type;
            this.literal = literal;
        }
    }

    /**
     * A dotted chain of names, such as {@code a}, {@code Foo.bar} or {@code Trigger.new}.
     */
    public static final class NameExpr extends Expr {
        public final List<Identifier> names;

        private NameExpr(Loc loc, List<Identifier> names) {
            super(loc);
            this.names = names;
        }
    }

    /**
     * {@code target.name} where target is not a plain name chain.
     */
    public static final class FieldExpr extends Expr {
        /**
         * For foo().bar, target is the MethodCallExpr foo() and name is bar.
         */
        public final Expr target;
        public final Identifier name;

        private FieldExpr(Loc loc, Expr target, Identifier name) {
            super(loc);
            this.target = target;
            this.name = name;
        }
    }

    /**
     * {@code name(args)} or {@code target.name(args)}; a dotted prefix is a NameExpr target.
     */
    public static final class MethodCallExpr extends Expr {
        /**
         * An Optional rather than null: an empty target compares unequal to any present one.
         */
        public final Optional<Expr> target;
        public final Identifier name;
        public final List<Expr> arguments;

        private MethodCallExpr(Loc loc, Optional<Expr> target, Identifier name, List<Expr> arguments) {
            super(loc);
            this.target = target;
            this.name = name;
            this.arguments = arguments;
        }
    }

    public static final class IndexExpr extends Expr {
        public final Expr target;
        public final Expr index;

        private IndexExpr(Loc loc, Expr target, Expr index) {
            super(loc);
            this.target = target;
            this.index = index;
        }
    }

    /**
     * {@code Foo.Bar.class}.
     */
    public static final class ClassLiteralExpr extends Expr {
        /**
         * Foo.Bar.class keeps Foo.Bar as a TypeRef, not as a NameExpr.
         */
        public final TypeRef type;

        private ClassLiteralExpr(Loc loc, TypeRef type) {
            super(loc);
            this.type = type;
        }
    }

    public static final class ThisExpr extends Expr {
        private ThisExpr(Loc loc) {
            super(loc);
        }
    }

    public static final class SuperExpr extends Expr {
        private SuperExpr(Loc loc) {
            super(loc);
        }
    }

    /**
     * {@code this(args)}.
     */
    public static final class ThisCallExpr extends Expr {
        public final List<Expr> arguments;

        private ThisCallExpr(Loc loc, List<Expr> arguments) {
            super(loc);
            this.arguments = arguments;
        }
    }

    /**
     * {@code super(args)}.
     */
    public static final class SuperCallExpr extends Expr {
        public final List<Expr> arguments;

        private SuperCallExpr(Loc loc, List<Expr> arguments) {
            super(loc);
            this.arguments = arguments;
        }
    }

    public static final class ParenExpr extends Expr {
        public final Expr expr;

        private ParenExpr(Loc loc, Expr expr) {
            super(loc);
            this.expr = expr;
        }
    }

    /**
     * {@code + - ! ~ ++ --} before an operand.
     */
    public static final class PrefixExpr extends Expr {
        public final String op;
        public final Expr expr;

        private PrefixExpr(Loc loc, String op, Expr expr) {
            super(loc);
            this.op = op;
            this.expr = expr;
        }
    }

    /**
     * {@code ++ --} after an operand.
     */
    public static final class PostfixExpr extends Expr {
        public final Expr expr;
        public final String op;

        private PostfixExpr(Loc loc, Expr expr, String op) {
            super(loc);
            this.expr = expr;
            this.op = op;
        }
    }

    /**
     * (Foo) x gives type Foo and expr x.
     */
    public static final class CastExpr extends Expr {
        public final TypeRef type;
        public final Expr expr;

        private CastExpr(Loc loc, TypeRef type, Expr expr) {
            super(loc);
            this.type = type;
            this.expr = expr;
        }
    }

    /**
     * Arithmetic, bitwise and shift operators.
     */
    public static final class BinaryExpr extends Expr {
        public final Expr left;
        /**
         * Operator text as written, such as + or <<.
         */
        public final String op;
        public final Expr right;

        private BinaryExpr(Loc loc, Expr left, String op, Expr right) {
            super(loc);
            this.left = left;
            this.op = op;
            this.right = right;
        }
    }

    /**
     * Comparison, equality and logical operators.
     */
    public static final class BooleanExpr extends Expr {
        public final Expr left;
        /**
         * Operator text as written, such as == or &&.
         */
        public final String op;
        public final Expr right;

        private BooleanExpr(Loc loc, Expr left, String op, Expr right) {
            super(loc);
            this.left = left;
            this.op = op;
            this.right = right;
        }
    }

    public static final class InstanceOfExpr extends Expr {
        public final Expr expr;
        public final TypeRef type;

        private InstanceOfExpr(Loc loc, Expr expr, TypeRef type) {
            super(loc);
            this.expr = expr;
            this.type = type;
        }
    }

    public static final class TernaryExpr extends Expr {
        /**
         * Any Expr; the node does not require a BooleanExpr here.
         */
        public final Expr condition;
        public final Expr ifTrue;
        public final Expr ifFalse;

        private TernaryExpr(Loc loc, Expr condition, Expr ifTrue, Expr ifFalse) {
            super(loc);
            this.condition = condition;
            this.ifTrue = ifTrue;
            this.ifFalse = ifFalse;
        }
    }

    /**
     * {@code target = value}, or a compound form such as {@code target += value}; op as written.
     */
    public static final class AssignExpr extends Expr {
        /**
         * Any Expr is accepted as target: a name, field or index alike.
         */
        public final Expr target;
        public final String op;
        public final Expr value;

        private AssignExpr(Loc loc, Expr target, String op, Expr value) {
            super(loc);
            this.target = target;
            this.op = op;
            this.value = value;
        }
    }

    /**
     * {@code new Foo(args)}.
     */
    public static final class NewObjectExpr extends Expr {
        public final TypeRef type;
        /**
         * Positional constructor arguments in order; empty for new Foo().
         */
        public final List<Expr> arguments;

        private NewObjectExpr(Loc loc, TypeRef type, List<Expr> arguments) {
            super(loc);
            this.type = type;
            this.arguments = arguments;
        }
    }

    /**
     * {@code new Account(name = 'x', ...)}.
     */
    public static final class NewKeyValueObjectExpr extends Expr {
        public final TypeRef type;
        /**
         * Pairs stay in source order; duplicate names are kept.
         */
        public final List<NameValue> values;

        private NewKeyValueObjectExpr(Loc loc, TypeRef type, List<NameValue> values) {
            super(loc);
            this.type = type;
            this.values = values;
        }
    }

    /**
     * {@code new List<T>(args)}.
     */
    public static final class NewListInitExpr extends Expr {
        public final TypeRef type;
        /**
         * Arguments to the list constructor, as in new List<T>(other); empty for new List<T>().
         */
        public final List<Expr> arguments;

        private NewListInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
            super(loc);
            this.type = type;
            this.arguments = arguments;
        }
    }

    public static final class NewSetInitExpr extends Expr {
        public final TypeRef type;
        public final List<Expr> arguments;

        private NewSetInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
            super(loc);
            this.type = type;
            this.arguments = arguments;
        }
    }

    public static final class NewMapInitExpr extends Expr {
        public final TypeRef type;
        public final List<Expr> arguments;

        private NewMapInitExpr(Loc loc, TypeRef type, List<Expr> arguments) {
            super(loc);
            this.type = type;
            this.arguments = arguments;
        }
    }

    /**
     * {@code new T[size]}.
     */
    public static final class NewArrayExpr extends Expr {
        public final TypeRef elementType;
        public final Expr size;

        private NewArrayExpr(Loc loc, TypeRef elementType, Expr size) {
            super(loc);
            this.elementType = elementType;
            this.size = size;
        }
    }

    /**
     * {@code new List<T>{..}} or {@code new T[]{..}}; type as written.
     */
    public static final class NewListLiteralExpr extends Expr {
        public final TypeRef type;
        /**
         * Elements in source order, duplicates kept.
         */
        public final List<Expr> values;

        private NewListLiteralExpr(Loc loc, TypeRef type, List<Expr> values) {
            super(loc);
            this.type = type;
            this.values = values;
        }
    }

    public static final class NewSetLiteralExpr extends Expr {
        public final TypeRef type;
        /**
         * Stored as a List, so a set literal keeps duplicate elements and their order here.
         */
        public final List<Expr> values;

        private NewSetLiteralExpr(Loc loc, TypeRef type, List<Expr> values) {
            super(loc);
            this.type = type;
            this.values = values;
        }
    }

    public static final class NewMapLiteralExpr extends Expr {
        public final TypeRef type;
        public final List<MapEntry> entries;

        private NewMapLiteralExpr(Loc loc, TypeRef type, List<MapEntry> entries) {
            super(loc);
            this.type = type;
            this.entries = entries;
        }
    }

    /**
     * {@code java:a.b.C.FIELD}: all parts, the last is the member.
     */
    public static final class JavaVariableExpr extends Expr {
        public final List<Identifier> names;

        private JavaVariableExpr(Loc loc, List<Identifier> names) {
            super(loc);
            this.names = names;
        }
    }

    /**
     * {@code java:a.b.C.m(args)}.
     */
    public static final class JavaMethodCallExpr extends Expr {
        public final List<Identifier> names;
        /**
         * Argument expressions in source order; the dotted target lives in names.
         */
        public final List<Expr> arguments;

        private JavaMethodCallExpr(Loc loc, List<Identifier> names, List<Expr> arguments) {
            super(loc);
            this.names = names;
            this.arguments = arguments;
        }
    }

    /**
     * {@code Package.Version.1.0} (version as written) or {@code Package.Version.Request} (empty).
     */
    public static final class PackageVersionExpr extends Expr {
        public final Optional<String> version;

        private PackageVersionExpr(Loc loc, Optional<String> version) {
            super(loc);
            this.version = version;
        }
    }

    /**
     * {@code [select ...]}: the text between the brackets, the dotted outer FROM object, the {@code :bind}
     * expressions, whether the select list is exactly count(), whether it has an aggregate call (other than a bare
     * count()) or GROUP BY, and FOR UPDATE.
     */
    public static final class SoqlExpr extends Expr {
        /**
         * Held as written; the flags below are stored beside it, not recomputed from it.
         */
        public final String query;
        /**
         * The outer FROM object split at its dots, one Identifier per part.
         */
        public final List<Identifier> from;
        public final List<Expr> binds;
        public final boolean countOnly;
        public final boolean aggregate;
        public final boolean forUpdate;

        private SoqlExpr(Loc loc, String query, List<Identifier> from, List<Expr> binds, boolean countOnly,
                boolean aggregate, boolean forUpdate) {
            super(loc);
            this.query = query;
            this.from = from;
            this.binds = binds;
            this.countOnly = countOnly;
            this.aggregate = aggregate;
            this.forUpdate = forUpdate;
        }
    }

    /**
     * {@code [find ...]}: the text between the brackets.
     */
    public static final class SoslExpr extends Expr {
        public final String query;

        private SoslExpr(Loc loc, String query) {
            super(loc);
            this.query = query;
        }
    }

}
