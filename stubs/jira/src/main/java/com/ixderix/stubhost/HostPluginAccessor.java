// Stand-in host part (not the real product): the plugin framework's view of installed plugins, their states and
// their enabled modules.
package com.ixderix.stubhost;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.PluginState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HostPluginAccessor implements PluginAccessor {

    private final Map<String, HostPlugin> plugins = Collections.synchronizedMap(new LinkedHashMap<>());

    @Override
    public Plugin getPlugin(String key) {
        return plugins.get(key);
    }

    @Override
    public boolean isPluginEnabled(String key) {
        Plugin plugin = plugins.get(key);
        return plugin != null && plugin.getPluginState() == PluginState.ENABLED;
    }

    /** completeKey: "pluginKey:moduleKey"; true when the plugin is enabled and that module of it too. */
    @Override
    public boolean isPluginModuleEnabled(String completeKey) {
        int colon = completeKey == null ? -1 : completeKey.indexOf(':');
        if (colon < 0) {
            return false;
        }
        HostPlugin plugin = plugins.get(completeKey.substring(0, colon));
        return plugin != null && plugin.getPluginState() == PluginState.ENABLED
                && plugin.isModuleEnabled(completeKey.substring(colon + 1));
    }

    /** Installs the plugin, or puts it in place of an installed one with the same key. */
    void install(HostPlugin plugin) {
        plugins.put(plugin.getKey(), plugin);
    }
}
