package com.ixderix.rfsdd.util.func;

import java.util.function.Supplier;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * A precomputing Supplier that allows you to use a Supplier and store a value for what it returns so it doesn't need to
 * compute the value more than once. This depends on a unsynchronized field for the storage, so there is no guarantee
 * this will only compute the value once.
 *
 * @param <A>
 *            the supplied type.
 */
public final class MemoizingSupplier<A> implements Supplier<A> {

    /**
     * A null delegate is the marker that the value has been computed, so value may itself
     * legitimately be null.
     */
    private @Nullable Supplier<A> delegate;
    private A value;

    /**
     * @param delegate
     *            the supplier that will be called on the first {@code get()}.
     */
    public MemoizingSupplier(final Supplier<A> delegate) { this.delegate = delegate; }

    @Override
    public A get() {
        if (delegate != null) {
            final Supplier<A> knownDelegate = delegate;
            // Storing the result before clearing delegate means a second get() never sees a
            // cleared delegate with an unset value on this thread.
            final A res = (value = knownDelegate.get());
            // Clearing the delegate releases it for collection and makes later calls return the
            // cached value.
            delegate = null;
            return res;
        }
        return value;
    }

    @Override
    public @NonNull String toString() {
        // Printing does not force evaluation; before the first get() it shows the pending delegate
        // instead.
        if (null != delegate) return super.toString() + "@" + delegate;
        return super.toString() + "[" + value + "]";
    }

}
