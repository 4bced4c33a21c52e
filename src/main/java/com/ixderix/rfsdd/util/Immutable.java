/*
 * Static shorthands that create Guava immutable lists and one- or two-entry maps by delegating to
 * Guava's copyOf and of.
 */
package com.ixderix.rfsdd.util;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collection;

/**
 * Shorthands for Guava's immutable collections; none of them accepts null elements, keys or values.
 */
public final class Immutable {

    private Immutable() {}

    @SafeVarargs
    public static <E> ImmutableList<E> immutableList(final E... elements) {
        // The array is copied, so later writes to a passed array don't show in the list; a null
        // element throws NullPointerException.
        return ImmutableList.copyOf(elements);
    }

    public static <E> ImmutableList<E> immutableListCopy(final Collection<? extends E> elements) {
        return ImmutableList.copyOf(elements);
    }

    public static <K, V> ImmutableMap<K, V> immutableMap(final K key, final V value) {
        return ImmutableMap.of(key, value);
    }

    /**
     * Guava rejects equal keys here with IllegalArgumentException; the map keeps the given entry
     * order.
     */
    public static <K, V> ImmutableMap<K, V> immutableMap(final K key1, final V value1, final K key2, final V value2) {
        return ImmutableMap.of(key1, value1, key2, value2);
    }

}
