package com.ixderix.rfsdd.util.func;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.jdt.annotation.NonNull;

/**
 * A collection of functional interface implementations that make common transformations easier.
 */
public class Func {

    /**
     * Makes a lazy evaluator from another supplier. Suppliers that are already memoizing are returned as they are.
     *
     * @param source
     *            the original supplier of T.
     * @param <T>
     *            the type of object supplied by source.
     * @return a supplier that will compute the return value only the first time, but will return the same object every
     *         time.
     */
    public static <T> @NonNull Supplier<T> memoize(final @NonNull Supplier<T> source) {
        // Wrapping a memoizing supplier again would only add a layer of indirection, so the same
        // instance comes back and keeps its cached value.
        if (source instanceof MemoizingSupplier) return source;
        return new MemoizingSupplier<>(source);
    }

    /**
     * Converts a function that may return null to a function returning {@link Optional}, keeping {@code null} results
     * as {@code null}.
     *
     * @param func
     *            the function that results in values.
     * @param <T>
     *            the input type of the function.
     * @param <R>
     *            the result type of the function.
     * @return a function that wraps non-null results in an {@link Optional} and returns {@code null} otherwise.
     */
    public static <T, R> @NonNull Function<T, Optional<R>> nullToNullOpt(final Function<T, R> func) {
        // The returned function is not memoized; each call applies func again to its input.
        return (t) -> {
            R r = func.apply(t);
            // A null result stays null instead of becoming Optional.empty(), so callers can still
            // tell "no result" apart from an empty Optional.
            return r == null ? null : Optional.of(r);
        };
    }

    /**
     * A specialized version of {@link #nullToNullOpt(Function)} using the identity function.
     *
     * @param <T>
     *            the input type.
     * @return a function that turns T into {@link Optional#of(Object)} unless the input is {@code null}.
     */
    public static <T> @NonNull Function<T, Optional<T>> nullToNullOpt() {
        // Built from the identity function, so a null input gives null and a non-null input t
        // gives Optional.of(t).
        return nullToNullOpt(t -> t);
    }

}
