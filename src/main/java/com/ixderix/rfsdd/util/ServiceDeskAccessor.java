/*
 * Base class that checks, on each call, whether the Service Desk plugin is enabled, using the
 * injected PluginAccessor and the plugin key from PluginConstants.
 */
package com.ixderix.rfsdd.util;

import com.atlassian.plugin.PluginAccessor;

/**
 * Accesses the Service Desk application.
 */
public abstract class ServiceDeskAccessor
        extends ReflectionToString {

    private final PluginAccessor
            pluginAccessor;

    protected ServiceDeskAccessor(PluginAccessor pluginAccessor) {
        this.pluginAccessor = pluginAccessor;
    }

    protected final boolean isServiceDeskPresent() {
        return pluginAccessor.isPluginEnabled(PluginConstants.SERVICE_DESK_PLUGIN_KEY);
    }

}
