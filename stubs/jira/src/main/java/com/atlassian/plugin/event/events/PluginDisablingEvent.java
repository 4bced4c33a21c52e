// Stand-in for the plugin framework event com.atlassian.plugin.event.events.PluginDisablingEvent: a plugin is about to be disabled.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.Plugin;
import java.util.Objects;

public class PluginDisablingEvent {
    private final Plugin plugin;

    public PluginDisablingEvent(Plugin plugin) {
        this.plugin = Objects.requireNonNull(plugin, "plugin");
    }

    public Plugin getPlugin() {
        return plugin;
    }

    @Override
    public String toString() {
        return "PluginDisablingEvent[" + plugin.getKey() + "]";
    }
}
