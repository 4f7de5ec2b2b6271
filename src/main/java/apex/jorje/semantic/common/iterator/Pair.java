/*
 * Holds two values with equality and hash code taken over both sides, with nulls allowed on either
 * side.
 */
package apex.jorje.semantic.common.iterator;

import java.util.Objects;

/**
 * Two values held together.
 */
public final class Pair<L, R> {
    public final L left;
    public final R right;

    private Pair(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(L left, R right) {
        return new Pair<>(left, right);
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals lets a null side match a null side. The type parameters take no part, so
        // any two pairs with equal sides are equal.
        return o instanceof Pair && Objects.equals(left, ((Pair<?, ?>) o).left)
            && Objects.equals(right, ((Pair<?, ?>) o).right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        // Prints as (left, right), for example (a, 1).
        return "(" + left + ", " + right + ")";
    }
}
