/*
 * Models source positions as a closed pair of variants: a concrete span with offsets, line and
 * column, or one shared marker for nodes with no source text. Instances come only from the two
 * factories, since every constructor is private.
 */
package apex.jorje.data;

import java.util.Objects;

/**
 * Where a node stands in its source: a real span, or a synthetic location for generated nodes.
 */
public abstract class Loc {

    /**
     * Private, so RealLoc and SyntheticLoc, nested here, are the only subclasses.
     */
    private Loc() {
    }

    public static RealLoc _RealLoc(int startIndex, int endIndex, int line, int column) {
        return new RealLoc(startIndex, endIndex, line, column);
    }

    public static SyntheticLoc _SyntheticLoc() {
        return SyntheticLoc.INSTANCE;
    }

    /**
     * A span of source text: 0-based start and end offsets, 1-based line and column of the start.
     */
    public static final class RealLoc extends Loc {
        public final int startIndex;
        public final int endIndex;
        public final int line;
        public final int column;

        private RealLoc(int startIndex, int endIndex, int line, int column) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.line = line;
            this.column = column;
        }

        /**
         * RealLoc is final, so instanceof matches only RealLoc itself; all four numbers must
         * match, so two spans with the same start but different ends are unequal.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof RealLoc)) {
                return false;
            }
            RealLoc other = (RealLoc) o;
            return startIndex == other.startIndex && endIndex == other.endIndex && line == other.line
                && column == other.column;
        }

        @Override
        public int hashCode() {
            return Objects.hash(startIndex, endIndex, line, column);
        }

        @Override
        public String toString() {
            // Shows only where the span starts; offsets are left out, so distinct spans with one
            // start print alike.
            return "line " + line + ", column " + column;
        }
    }

    /**
     * The location of a node the compiler made itself.
     */
    public static final class SyntheticLoc extends Loc {
        /**
         * The only instance; equals is inherited from Object, so all synthetic locations compare
         * equal by identity.
         */
        private static final SyntheticLoc INSTANCE = new SyntheticLoc();

        private SyntheticLoc() {
        }

        @Override
        public String toString() {
            return "synthetic";
        }
    }
}
