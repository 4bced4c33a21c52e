// Stand-in for the pocketknife type com.atlassian.pocketknife.api.lifecycle.modules.DynamicModuleDescriptorFactory: loads modules at run time.
package com.atlassian.pocketknife.api.lifecycle.modules;

import com.atlassian.plugin.Plugin;

public interface DynamicModuleDescriptorFactory {
    /** Loads the modules declared in the plugin's XML resources at those paths. */
    ModuleRegistrationHandle loadModules(Plugin plugin, String... xmlPaths);
}
