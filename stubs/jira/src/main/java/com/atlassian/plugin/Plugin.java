// Stand-in for the plugin framework type com.atlassian.plugin.Plugin: only the members this plugin calls.
package com.atlassian.plugin;

public interface Plugin {
    String getKey();

    PluginState getPluginState();

    PluginInformation getPluginInformation();
}
