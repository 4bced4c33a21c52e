// Stand-in for the plugin framework event com.atlassian.plugin.event.events.PluginEnabledEvent: a plugin has been enabled.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;
import java.util.Objects;

public class PluginEnabledEvent {
    private final Plugin plugin;

    public PluginEnabledEvent(Plugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public String toString() {
        return "PluginEnabledEvent[" + plugin.getKey() + "]";
    }
}
