// Stand-in for the plugin framework event com.atlassian.plugin.event.events.PluginModuleEvent: something happened to a plugin module.
package com.atlassian.plugin.event.events;

import com.atlassian.plugin.ModuleDescriptor;
import java.util.Objects;

public class PluginModuleEvent {
    private final ModuleDescriptor<?> module;

    public PluginModuleEvent(ModuleDescriptor<?> module) {
        this.module = Objects.requireNonNull(module, "module");
    }

    public ModuleDescriptor<?> getModule() {
        return module;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + module.getCompleteKey() + "]";
    }
}
