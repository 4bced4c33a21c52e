package com.ixderix.rfsdd.util;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Util that adds toString implemented using reflection.
 */
public abstract class ReflectionToString {

    /**
     * Final, so subclasses cannot replace the reflection-based output.
     */
    @Override
    public final String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
