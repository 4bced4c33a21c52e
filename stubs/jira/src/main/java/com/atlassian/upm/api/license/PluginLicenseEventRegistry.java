// Stand-in for the UPM API type com.atlassian.upm.api.license.PluginLicenseEventRegistry: only the members this plugin calls.
package com.atlassian.upm.api.license;

public interface PluginLicenseEventRegistry {
    void register(Object listener);

    void unregister(Object listener);
}
