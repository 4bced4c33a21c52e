// Stand-in for the companion plugin's event class com.ixderix.rf.plugin.api.RichPluginRefreshEvent: carries the sending plugin's key.
package com.ixderix.rf.plugin.api;

public final class RichPluginRefreshEvent {
    private final String pluginKey;

    public RichPluginRefreshEvent(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    @Override
    public String toString() {
        return "RichPluginRefreshEvent[" + pluginKey + "]";
    }
}
