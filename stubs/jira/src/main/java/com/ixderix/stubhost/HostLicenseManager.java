// Stand-in host part (not the real product): the licence manager. It answers "no licence" until a test calls
// setLicense; setting one tells the registered licence listeners (their @EventListener methods) with a
// PluginLicenseEvent. Nothing in the host or the examples sets a licence.
package com.ixderix.stubhost;

import com.atlassian.upm.api.license.PluginLicenseEventRegistry;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.license.event.PluginLicenseEvent;
import com.atlassian.upm.api.util.Option;

public class HostLicenseManager implements PluginLicenseManager, PluginLicenseEventRegistry {

    private final HostEventPublisher listeners = new HostEventPublisher();
    private volatile String pluginKey = "";
    private volatile PluginLicense license;

    /** The plugin whose licence this is (named in the events): the host sets it when it loads the plugin. */
    void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    @Override
    public Option<PluginLicense> getLicense() {
        PluginLicense current = license;
        return current == null ? Option.none() : Option.some(current);
    }

    /** For tests only: sets (or with null, removes) the licence and publishes a PluginLicenseEvent. */
    public void setLicense(PluginLicense license) {
        this.license = license;
        listeners.publish(new PluginLicenseEvent(pluginKey));
    }

    @Override
    public void register(Object listener) {
        listeners.register(listener);
    }

    @Override
    public void unregister(Object listener) {
        listeners.unregister(listener);
    }
}
