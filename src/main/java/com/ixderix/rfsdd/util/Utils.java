package com.ixderix.rfsdd.util;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collector;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns off the package non-null default, so the annotations in this class say exactly what each
 * method allows.
 */
@NonNullByDefault({})
public class Utils {

    /**
     * Ensures non-null. Casts argument to be non-null.
     *
     * @param v Nullable object.
     * @return Non-null {@code v}
     */
    public static final <T> @NonNull T nn(@Nullable T v) {
        // Checked only when assertions are enabled. Otherwise null passes through unchanged.
        assert (v != null);
        return v;
    }

    /**
     * Ignores non-null. Casts argument to be nullable.
     *
     * @param object Object.
     * @return Nullable {@code object}
     */
    public static final <T> @Nullable T nullable(@Nullable T object) {
        return object;
    }

    // -------------------------------------------------------------------------------------------------

    public static <T> @NonNull Stream<@NonNull T> streamNonNull(@Nullable T value) {
        // Null gives an empty stream, so flatMap drops missing values.
        if (null == value) {
            return Stream.empty();
        }
        return Stream.of(value);
    }

    public static <T> @NonNull T @NonNull [] nna(T[] array) {
        // The assertion message shows the elements rather than the array identity. A null array
        // reports as null.
        assert (null != array) && Arrays.stream(array).allMatch(Objects::nonNull) : (null == array) ? array : Arrays.asList(array);
        return unsafeCast(array);
    }

    // Checks the collection and each element only when assertions are on, then casts without
    // copying.
    public static final <T extends @Nullable Object> @NonNull Collection<@NonNull T> nnc(@Nullable Collection<? extends T> v) {
        assert (null != v) && v.stream().allMatch(Objects::nonNull) : v;
        return unsafeCast(v);
    }

    public static final <T extends @Nullable Object> @NonNull Set<@NonNull T> nns(@Nullable Set<? extends T> v) {
        assert (null != v) && v.stream().allMatch(Objects::nonNull) : v;
        return unsafeCast(v);
    }

    public static final <T extends @Nullable Object> @NonNull List<@NonNull T> nnl(@Nullable List<? extends T> v) {
        assert (null != v) && v.stream().allMatch(Objects::nonNull) : v;
        return unsafeCast(v);
    }

    // Both keys and values must be non-null for the assertion to pass.
    public static final <K extends @Nullable Object, V extends @Nullable Object> @NonNull Map<@NonNull K, @NonNull V> nnm(Map<? extends K, ? extends V> v) {
        assert (null != v) && v.entrySet().stream().allMatch(e -> Objects.nonNull(e.getKey()) && Objects.nonNull(e.getValue())) : v;
        return unsafeCast(v);
    }

    // Unchecked cast that only changes the static type. It never fails at runtime.
    @SuppressWarnings("unchecked")
    private static <I, O> O unsafeCast(I v) {
        return (O) v;
    }

    /**
     *
     * @param <T> Collection element type.
     * @return {@link Collector} which creates instances of {@link ImmutableList}.
     */
    public static <T> @NonNull Collector<T, ?, @NonNull ImmutableList<T>> toImmutableList() {
        // Collects into an ArrayList first, then copies once at the end into an immutable list.
        return Collector.<T, ArrayList<T>, ImmutableList<T>>of(
                ArrayList<T>::new, ArrayList<T>::add, (a, b) -> {
                    // The combiner merges into the left list so that parallel streams keep
                    // encounter order.
                    a.addAll(b);
                    return a;
                }, Immutable::immutableListCopy);
    }

    /**
     * Used to collect stream elements to {@link java.util.ArrayList}. Mind no-nulls
     * (i.e., use {@code @Nullable ArrayList} or {@code @NonNull ArrayList} as appropriate).
     *
     * @param <T> Collection element type.
     * @param <X> Collection element type (subtype).
     * @return Array list collector.
     */
    public static <T extends @Nullable Object, X extends T> @NonNull Collector<X, ?, ArrayList<T>> toArrayList() {
        // No finisher is given, so the collector returns the mutable list itself.
        return Collector.<X, ArrayList<T>>of(
                ArrayList<T>::new,
                ArrayList<T>::add,
                (a, b) -> {
                    a.addAll(b);
                    return a;
                });
    }

    // -------------------------------------------------------------------------------------------------

    public static @NonNull Logger getLogger(@NonNull final Class<?> loggerClass) {
        // Turns the logger library's result into a non-null value for the annotated callers.
        return nn(LoggerFactory.getLogger(loggerClass));
    }

}
