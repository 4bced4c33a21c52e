// Stand-in host part (not the real product): an installed plugin as the plugin framework keeps it: key, name,
// version, state and the keys of its enabled modules.
package com.ixderix.stubhost;

import com.atlassian.plugin.Plugin;
import com.atlassian.plugin.PluginInformation;
import com.atlassian.plugin.PluginState;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HostPlugin implements Plugin {

    private final String key;
    private final String name;
    private final PluginInformation information = new PluginInformation();
    private final Set<String> enabledModules = ConcurrentHashMap.newKeySet();
    private volatile PluginState state = PluginState.INSTALLED;

    public HostPlugin(String key, String name, String version) {
        this.key = Objects.requireNonNull(key, "key");
        this.name = name;
        this.information.setVersion(version);
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    @Override
    public PluginInformation getPluginInformation() {
        return information;
    }

    @Override
    public PluginState getPluginState() {
        return state;
    }

    void setPluginState(PluginState state) {
        this.state = Objects.requireNonNull(state, "state");
    }

    public boolean isModuleEnabled(String moduleKey) {
        return enabledModules.contains(moduleKey);
    }

    void enableModule(String moduleKey) {
        enabledModules.add(moduleKey);
    }

    void disableModule(String moduleKey) {
        enabledModules.remove(moduleKey);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + key + " " + information.getVersion() + " " + state + "]";
    }
}
