// Stand-in for the plugin framework type com.atlassian.plugin.PluginAccessor: only the members this plugin calls.
package com.atlassian.plugin;

public interface PluginAccessor {
    /** Null when no such plugin is installed. */
    Plugin getPlugin(String key);

    boolean isPluginEnabled(String key);

    /** completeKey: "pluginKey:moduleKey". */
    boolean isPluginModuleEnabled(String completeKey);
}
