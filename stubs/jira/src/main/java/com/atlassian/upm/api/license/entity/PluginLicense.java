// Stand-in for the UPM API type com.atlassian.upm.api.license.entity.PluginLicense: only the members this plugin calls.
package com.atlassian.upm.api.license.entity;

import com.atlassian.upm.api.util.Option;
import java.util.Date;

public interface PluginLicense {
    boolean isValid();

    Option<LicenseError> getError();

    Option<Date> getExpiryDate();
}
