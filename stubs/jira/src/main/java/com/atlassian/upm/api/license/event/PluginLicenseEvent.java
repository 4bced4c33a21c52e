// Stand-in for the UPM API event com.atlassian.upm.api.license.event.PluginLicenseEvent: a plugin's licence changed.
package com.atlassian.upm.api.license.event;

import java.util.Objects;

public class PluginLicenseEvent {
    private final String pluginKey;

    public PluginLicenseEvent(String pluginKey) {
        this.pluginKey = Objects.requireNonNull(pluginKey, "pluginKey");
    }

    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + pluginKey + "]";
    }
}
