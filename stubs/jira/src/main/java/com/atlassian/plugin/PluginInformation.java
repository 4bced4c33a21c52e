// Stand-in for the plugin framework type com.atlassian.plugin.PluginInformation: only the members this plugin calls.
package com.atlassian.plugin;

public class PluginInformation {
    private volatile String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "PluginInformation[version=" + version + "]";
    }
}
