/*
 * Defines two lookups that subclasses supply, each as an Optional function from a request type id
 * to either its name or a string map of details; an empty Optional means no such function is
 * available.
 */
package com.ixderix.rfsdd.creq;

import com.atlassian.plugin.PluginAccessor;
import com.ixderix.rfsdd.util.ServiceDeskAccessor;

import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.eclipse.jdt.annotation.DefaultLocation;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;

@NonNullByDefault({DefaultLocation.PARAMETER, DefaultLocation.RETURN_TYPE})
public abstract class ServiceDeskRequestTypeAccessor extends ServiceDeskAccessor {
    protected ServiceDeskRequestTypeAccessor(PluginAccessor pluginAccessor) {
        super(pluginAccessor);
    }

    public abstract Optional<Function<@Nullable String, @Nullable String>> getRequestTypeNameFunc();

    public abstract Optional<Function<@Nullable String, @Nullable Map<String, String>>> getRequestTypeInfoFunc();
}
