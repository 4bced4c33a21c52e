// Stand-in for the plugin framework type com.atlassian.plugin.ModuleDescriptor: only the members this plugin calls.
package com.atlassian.plugin;

/** T: the type of the module's object. */
public interface ModuleDescriptor<T> {
    /** "pluginKey:moduleKey". */
    String getCompleteKey();

    String getPluginKey();

    String getKey();
}
