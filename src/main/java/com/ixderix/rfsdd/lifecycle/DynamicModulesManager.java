/*
 * Loads the plugin's dynamic module descriptors from one of two XML resources, chosen by whether
 * the running Jira is supported. It keeps the registration handles so that
 * unregisterDynamicModules can take all of them down. Both methods are synchronized on the
 * instance, which guards the handle list.
 */
package com.ixderix.rfsdd.lifecycle;

import com.atlassian.plugin.PluginAccessor;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.pocketknife.api.lifecycle.modules.DynamicModuleDescriptorFactory;
import com.atlassian.pocketknife.api.lifecycle.modules.ModuleRegistrationHandle;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.rfsdd.util.Utils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.GuardedBy;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registers the plugin's custom field type, searcher and JQL function modules that fit the running Jira.
 */
@JiraComponent
public final class DynamicModulesManager {
    private static final Logger log = Utils.getLogger(DynamicModulesManager.class);

    private static final String SUPPORTED_MODULES = "dynamic-modules/supported-jira.xml";

    private static final String UNSUPPORTED_MODULES = "dynamic-modules/unsupported-jira.xml";

    private final PluginAccessor pluginAccessor;

    private final DynamicModuleDescriptorFactory descriptorFactory;

    @GuardedBy("this")
    private final List<ModuleRegistrationHandle> handles = new ArrayList<>();

    @Autowired
    public DynamicModulesManager(@JiraImport final PluginAccessor pluginAccessor,
            @JiraImport final DynamicModuleDescriptorFactory descriptorFactory) {
        this.pluginAccessor = pluginAccessor;
        this.descriptorFactory = descriptorFactory;
    }

    public synchronized void loadDynamicModules(final boolean supportedJira) {
        final String modules = supportedJira ? SUPPORTED_MODULES : UNSUPPORTED_MODULES;
        log.debug("Loading dynamic modules from {}", modules);
        // The plugin is looked up by its key and handed to the factory together with the chosen
        // resource. Each call appends one handle, and all handles stay until
        // unregisterDynamicModules.
        handles.add(descriptorFactory.loadModules(
                Utils.nn(pluginAccessor.getPlugin(PluginConstants.PLUGIN_KEY)), modules));
    }

    public synchronized void unregisterDynamicModules() {
        log.debug("Unregistering dynamic modules");
        // Unregisters every handle collected since the last call, then forgets them, so an
        // immediate second call does nothing.
        handles.forEach(ModuleRegistrationHandle::unregister);
        handles.clear();
    }

}
