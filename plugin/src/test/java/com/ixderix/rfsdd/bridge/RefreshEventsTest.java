/*
 * Counts refresh events as the host changes. Each licence change, Service Desk module event,
 * Service Desk disable or enable, and switch of the timing dark feature adds one. A module event
 * while Service Desk is disabled and an unknown dark feature add none, and every event carries the
 * plugin key.
 */
package com.ixderix.rfsdd.bridge;

import static org.junit.Assert.assertEquals;

import com.ixderix.rf.plugin.api.RichPluginRefreshEvent;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.util.PluginConstants;

import java.util.Date;

import org.junit.Test;

public class RefreshEventsTest {

    /**
     * This is the one dark feature here expected to publish; the unknown one below shows others
     * are ignored.
     */
    private static final String TIMING = "com.qotilabs.jira.rfsdd.index-timing-enabled";

    @Test
    public void licenceServiceDeskAndTimingChangesPublishRefreshEvents() {
        final HostFixture fixture = new HostFixture("8.5.0");
        fixture.start();

        fixture.license(new Date());
        assertEquals(1, fixture.refreshes.size());
        fixture.host.serviceDesk().publishModuleEvent("sd-sla-field");
        assertEquals(2, fixture.refreshes.size());
        fixture.host.serviceDesk().disable();
        assertEquals(3, fixture.refreshes.size());
        // Service Desk is disabled at this point, so its module event is not counted.
        fixture.host.serviceDesk().publishModuleEvent("sd-sla-field");
        assertEquals(3, fixture.refreshes.size());
        fixture.host.serviceDesk().enable("4.5.0");
        assertEquals(4, fixture.refreshes.size());

        fixture.host.features().enableSiteDarkFeature("com.qotilabs.jira.rfsdd.unknown");
        assertEquals(4, fixture.refreshes.size());
        fixture.host.features().enableSiteDarkFeature(TIMING);
        assertEquals(5, fixture.refreshes.size());
        fixture.host.features().disableSiteDarkFeature(TIMING);
        assertEquals(6, fixture.refreshes.size());

        for (final RichPluginRefreshEvent event : fixture.refreshes) {
            assertEquals(PluginConstants.PLUGIN_KEY, event.getPluginKey());
        }
    }

}
