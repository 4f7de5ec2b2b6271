package apex.jorje.data.ast;

import apex.jorje.data.Data;
import apex.jorje.data.Loc;

/**
 * An expression.
 */
public abstract class Expr extends Data {

    private Expr() {
    }

    public abstract Loc getLoc();

    public static LiteralExpr _LiteralExpr(Loc loc, LiteralType type, String literal) {
        return new LiteralExpr(loc, type, literal);
    }

    /**
     * The kinds of literal, with the literal's text as written (strings without their quotes).
     */
    public enum LiteralType {
        STRING, INTEGER, LONG, DECIMAL, DOUBLE, TRUE, FALSE, NULL
    }

    public static final class LiteralExpr extends Expr {
        public final Loc loc;
        public final LiteralType type;
        public final String literal;

        private LiteralExpr(Loc loc, LiteralType type, String literal) {
            this.loc = loc;
            this.type = type;
            this.literal = literal;
        }

        @Override
        public Loc getLoc() {
            return loc;
        }
    }
}
