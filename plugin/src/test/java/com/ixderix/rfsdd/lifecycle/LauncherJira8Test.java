/*
 * Checks the launcher on a Jira 8 host. Start loads the Jira 8 components, registers the index
 * field type and searcher with the host and makes rfSlaCompleted clauses valid. Disable removes
 * the type and searcher, stops the listeners, and makes later init events do nothing. A second
 * test checks that a disable published from another thread during start is not blocked by it, and
 * takes effect once start has finished.
 */
package com.ixderix.rfsdd.lifecycle;

import static com.ixderix.rfsdd.HostFixture.completedClause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.event.api.EventListener;
import com.atlassian.plugin.event.events.PluginDisablingEvent;
import com.atlassian.plugin.event.events.PluginEnabledEvent;
import com.atlassian.query.operator.Operator;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.events.DynamicModulesLoadedEvent;
import com.ixderix.rfsdd.sla.index.SlaIndexCFType;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.sla.index.SlaIndexSearcher;
import com.ixderix.rfsdd.sla.index.SlaIndexerFactoryJira8;
import com.ixderix.rfsdd.unsupported.BridgeDataProviderUnsupported;
import com.ixderix.rfsdd.util.PluginConstants;
import com.ixderix.stubhost.LoadedPlugin;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class LauncherJira8Test {

    private final HostFixture fixture = new HostFixture("8.5.0");

    @Test
    public void startLoadsJira8ComponentsAndModulesAndStopRemovesThemForGood() {
        final LoadedPlugin plugin = fixture.start();
        final ApplicationContext context = plugin.context();

        assertEquals(1, context.getBeanNamesForType(SlaIndexerFactoryJira8.class).length);
        assertEquals(1, context.getBeanNamesForType(SlaIndexFieldManager.class).length);
        assertEquals(0, context.getBeanNamesForType(BridgeDataProviderUnsupported.class).length);
        assertTrue(fixture.host.fields().getCustomFieldType(PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY)
                instanceof SlaIndexCFType);
        assertTrue(fixture.host.fields().getCustomFieldSearcher(SlaIndexSearcher.SEARCHER_COMPLETE_KEY)
                instanceof SlaIndexSearcher);
        assertFalse(fixture.host.validate(
                completedClause(Operator.LESS_THAN, "Time to resolution", "2026-02-01 10:00")).hasAnyErrors());

        // Beans are taken before disabling, since the calls below go to them after their context
        // has stopped.
        final RichFiltersServiceDeskLauncher launcher = context.getBean(RichFiltersServiceDeskLauncher.class);
        final SlaIndexFieldManager fieldManager = context.getBean(SlaIndexFieldManager.class);
        fixture.host.disablePlugin(plugin);

        assertNull(fixture.host.fields().getCustomFieldType(PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY));
        assertNull(fixture.host.fields().getCustomFieldSearcher(SlaIndexSearcher.SEARCHER_COMPLETE_KEY));
        // The destroyed components no longer listen: Service Desk going away publishes no refresh.
        fixture.host.serviceDesk().disable();
        assertTrue(fixture.refreshes.isEmpty());

        // A stopped launcher ignores the init events arriving again.
        launcher.onStart();
        launcher.onPluginEnabled(new PluginEnabledEvent(plugin));
        assertNull(fixture.host.fields().getCustomFieldType(PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY));
        // The index field itself stays with the host after stop; only its type and searcher were
        // removed.
        assertTrue(fieldManager.hasIndexField());
    }

    @Test
    public void stopArrivingOnAnotherThreadDuringStartDoesNotWaitAndStopsOnceStarted() throws Exception {
        // A one-element array holds the thread, so the anonymous listener can set it and the test
        // can read it.
        final Thread[] disabling = new Thread[1];
        fixture.host.events().register(new Object() {
            @EventListener
            public void onLoaded(final DynamicModulesLoadedEvent e) throws InterruptedException {
                disabling[0] = new Thread(() -> fixture.host.events().publish(new PluginDisablingEvent(
                        fixture.host.plugins().getPlugin(PluginConstants.PLUGIN_KEY))));
                // Daemon, so a thread left waiting cannot keep the JVM running.
                disabling[0].setDaemon(true);
                disabling[0].start();
                disabling[0].join(5000);
            }
        });
        fixture.start();

        assertFalse("the disabling callback waited for the start", disabling[0].isAlive());
        // The stop is applied after start completes, leaving no index field type registered.
        assertNull(fixture.host.fields().getCustomFieldType(PluginConstants.SLA_INDEX_CFTYPE_COMPLETE_KEY));
    }

}
