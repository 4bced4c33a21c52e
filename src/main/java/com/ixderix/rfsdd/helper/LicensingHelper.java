/*
 * Turns this plugin's licence state from the UPM licence manager into an i18n error key, or null
 * for a valid licence, and also reports the licence's expiry date.
 */
package com.ixderix.rfsdd.helper;

import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.atlassian.plugin.spring.scanner.annotation.imports.JiraImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.LicenseError;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import java.util.Date;
import java.util.Locale;

import org.eclipse.jdt.annotation.Nullable;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Reads this plugin's licence from the licence manager.
 */
@JiraComponent
@Profile("jira")
public final class LicensingHelper {

    private static final String ERROR_KEY_PREFIX = "com.ixderix.rfsdd.license.error.";

    private final PluginLicenseManager licenseManager;

    @Autowired
    public LicensingHelper(@JiraImport final PluginLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * @return null for a valid licence, else the i18n key of its error, e.g.
     *         "com.ixderix.rfsdd.license.error.expired" or "com.ixderix.rfsdd.license.error.unlicensed".
     */
    public @Nullable String getPluginLicenseErrorKey() {
        // Having no licence at all counts as an error, reported with the key ending 'unlicensed'.
        final Option<PluginLicense> license = licenseManager.getLicense();
        if (!license.isDefined()) {
            return ERROR_KEY_PREFIX + "unlicensed";
        }
        if (license.get().isValid()) {
            return null;
        }
        final Option<LicenseError> error = license.get().getError();
        // The key ends with the error's enum name, lower-cased, with underscores turned into
        // hyphens: EXPIRED gives '...expired' and a name A_B gives '...a-b'. Locale.ROOT keeps the
        // lower-casing independent of the server locale. An invalid licence without an error falls
        // back to '...invalid'.
        return ERROR_KEY_PREFIX + (error.isDefined()
                ? error.get().name().toLowerCase(Locale.ROOT).replace('_', '-')
                : "invalid");
    }

    public @Nullable Date getPluginLicenseExpiryDate() {
        final Option<PluginLicense> license = licenseManager.getLicense();
        // The result is null both when there is no licence and when the licence has no expiry
        // date.
        return license.isDefined() ? license.get().getExpiryDate().getOrElse(null) : null;
    }

}
