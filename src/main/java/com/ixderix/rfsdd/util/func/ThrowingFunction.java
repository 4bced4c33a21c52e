package com.ixderix.rfsdd.util.func;

/**
 * Represents {@link java.util.function.Function} but allows checked exceptions to be thrown.
 * 
 * @param <T>
 *            the input type.
 * @param <R>
 *            the result type.
 * @param <E>
 *            the type thrown on error.
 */
@FunctionalInterface
public interface ThrowingFunction<T, R, E extends Exception> {
    /**
     * Performs the given function, potentially throwing an exception.
     * 
     * @param value
     *            the input value.
     * @return the computed function result.
     * @throws E
     *             if the function cannot complete for some reason.
     */
    R apply(T value)
            throws E;
}
