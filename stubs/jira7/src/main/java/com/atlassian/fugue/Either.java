// Stand-in for the fugue type com.atlassian.fugue.Either (Jira 7 world): a left (error) or a right (value).
package com.atlassian.fugue;

import java.util.Objects;

public final class Either<L, R> {
    private final boolean isLeft;
    private final L left;
    private final R right;

    private Either(boolean isLeft, L left, R right) {
        this.isLeft = isLeft;
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(true, Objects.requireNonNull(value, "left"), null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(false, null, Objects.requireNonNull(value, "right"));
    }

    public boolean isLeft() {
        return isLeft;
    }

    /** The right value, or null for a left. */
    public R getOrNull() {
        return right;
    }

    public RightProjection right() {
        return new RightProjection();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Either)) {
            return false;
        }
        Either<?, ?> other = (Either<?, ?>) o;
        return isLeft == other.isLeft && Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, left, right);
    }

    @Override
    public String toString() {
        return isLeft ? "Left(" + left + ")" : "Right(" + right + ")";
    }

    /**
     * This projection offers only isDefined and getOrNull, whereas fugue's right projection also
     * has mapping and other accessors such as map, flatMap and getOrElse.
     */
    public final class RightProjection {
        private RightProjection() {
        }

        public boolean isDefined() {
            return !isLeft;
        }

        /** The right value, or null for a left. */
        public R getOrNull() {
            return right;
        }
    }
}
