// Stand-in for the plugin framework type com.atlassian.plugin.PluginState: a plugin's life-cycle state.
package com.atlassian.plugin;

public enum PluginState {
    INSTALLED,
    ENABLING,
    ENABLED,
    DISABLING,
    DISABLED,
    UNINSTALLED
}
