/*
 * Checks that the Jira version picks the component set. A host at 7.3.0 loads the Jira 7 indexer
 * factory and the index field manager without the unsupported bridge provider, and one at 7.2.0
 * loads the reverse.
 */
package com.ixderix.rfsdd.lifecycle;

import static org.junit.Assert.assertEquals;

import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.index.SlaIndexFieldManager;
import com.ixderix.rfsdd.sla.index.SlaIndexerFactoryJira7;
import com.ixderix.rfsdd.unsupported.BridgeDataProviderUnsupported;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class LauncherJira7Test {

    @Test
    public void jira73LoadsTheJira7ComponentsAndJira72TheUnsupportedOnes() {
        final ApplicationContext jira73 = new HostFixture("7.3.0").start().context();
        assertEquals(1, jira73.getBeanNamesForType(SlaIndexerFactoryJira7.class).length);
        assertEquals(1, jira73.getBeanNamesForType(SlaIndexFieldManager.class).length);
        assertEquals(0, jira73.getBeanNamesForType(BridgeDataProviderUnsupported.class).length);

        // A separate fixture with its own host is started for the older version.
        final ApplicationContext jira72 = new HostFixture("7.2.0").start().context();
        assertEquals(0, jira72.getBeanNamesForType(SlaIndexerFactoryJira7.class).length);
        assertEquals(0, jira72.getBeanNamesForType(SlaIndexFieldManager.class).length);
        assertEquals(1, jira72.getBeanNamesForType(BridgeDataProviderUnsupported.class).length);
    }

}
