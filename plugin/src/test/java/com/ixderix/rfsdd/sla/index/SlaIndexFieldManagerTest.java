/*
 * Checks that start creates the index field as a managed, locked custom field. A later start
 * restores its name, description and searcher after they were changed while the plugin was off,
 * without creating a second index field.
 */
package com.ixderix.rfsdd.sla.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.config.managedconfiguration.ConfigurationItemAccessLevel;
import com.atlassian.jira.config.managedconfiguration.ManagedConfigurationItem;
import com.atlassian.jira.issue.fields.CustomField;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.stubhost.LoadedPlugin;

import org.junit.Test;

public class SlaIndexFieldManagerTest {

    private final HostFixture fixture = new HostFixture("8.5.0");

    @Test
    public void createsTheLockedFieldOnceAndCorrectsItOnALaterStart() {
        final LoadedPlugin plugin = fixture.start();
        final CustomField field = fixture.indexField();
        assertTrue(field.getCustomFieldType() instanceof SlaIndexCFType);
        final ManagedConfigurationItem item = fixture.host.managedItems().getManagedCustomField(field);
        assertTrue(item.isManaged());
        assertEquals(ConfigurationItemAccessLevel.LOCKED, item.getConfigurationItemAccessLevel());
        // The description is saved now so the restored one can be compared after the second start.
        final String description = field.getDescription();
        fixture.host.disablePlugin(plugin);

        // Renames the field, changes its description and passes no searcher while the plugin is
        // disabled.
        fixture.host.fields().updateCustomField(field.getIdAsLong(), "Renamed", "changed", null);
        fixture.start();

        final CustomField again = fixture.host.fields().getCustomFieldObject(field.getIdAsLong());
        assertEquals("rfSlaIndex", again.getName());
        assertEquals(description, again.getDescription());
        assertEquals(SlaIndexSearcher.SEARCHER_COMPLETE_KEY,
                again.getCustomFieldSearcher().getDescriptor().getCompleteKey());
        // Exactly one field of the index type must remain, so the correction updates the existing
        // field.
        assertEquals(1, fixture.host.fields().getCustomFieldObjects().stream()
                .filter(cf -> cf.getCustomFieldType() instanceof SlaIndexCFType).count());
    }

}
