/*
 * Supplies bridge data when the "unsupported" profile is active. The data is a constant map built
 * from a license-error key and the i18n key of the unsupported-Jira-version message, and each call
 * hands out a copy of it.
 */
package com.ixderix.rfsdd.unsupported;

import com.atlassian.plugin.spring.scanner.annotation.Profile;
import com.atlassian.plugin.spring.scanner.annotation.component.JiraComponent;
import com.ixderix.rfsdd.bridge.BridgeDataProvider;
import com.ixderix.rfsdd.util.Immutable;
import com.ixderix.rfsdd.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

@JiraComponent
@Profile("unsupported")
public final class BridgeDataProviderUnsupported
        implements BridgeDataProvider {

    private static final Logger
            log = Utils.getLogger(BridgeDataProviderUnsupported.class);

    private static final String
            BK_LICENSE_ERROR_KEY = "license-error-key",
            ERROR_MESSAGE_KEY = "com.ixderix.rfsdd.error.unsupported-jira-version";

    private static final Map<String, Object>
            BRIDGE_DATA = Immutable.immutableMap(
                    BK_LICENSE_ERROR_KEY,
                    ERROR_MESSAGE_KEY);

    @Override
    public Map<String, Object> getBridgeData() {
        log.debug("Returning bridge data: {}", BRIDGE_DATA);
        // Copying into a new HashMap gives each caller a mutable map of its own, so changes made
        // by a caller never reach the shared BRIDGE_DATA constant.
        return new HashMap<>(BRIDGE_DATA);
    }

}
