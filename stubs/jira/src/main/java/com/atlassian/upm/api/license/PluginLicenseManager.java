// Stand-in for the UPM API type com.atlassian.upm.api.license.PluginLicenseManager: only the members this plugin calls.
package com.atlassian.upm.api.license;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

public interface PluginLicenseManager {
    /** The calling plugin's licence, or none. */
    Option<PluginLicense> getLicense();
}
