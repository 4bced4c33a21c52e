/*
 * Checks SLA field lookup by id, or by a name that only one SLA field has. It also checks the
 * reverse mapping, which gives the name when unique and the id otherwise, so the two round-trip.
 */
package com.ixderix.rfsdd.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.atlassian.jira.issue.fields.CustomField;
import com.ixderix.rfsdd.HostFixture;

import org.junit.Test;

public class FieldsHelperTest {

    @Test
    public void findsSlaFieldsByIdOrUniqueNameOnly() {
        final HostFixture fixture = new HostFixture("8.5.0");
        final FieldsHelper helper = fixture.start().context().getBean(FieldsHelper.class);

        assertEquals(fixture.ttr.getId(), helper.optUniqueSlaField(fixture.ttr.getId()).get().getId());
        assertEquals(fixture.ttfr.getId(), helper.optUniqueSlaField("Time to first response").get().getId());
        // The plugin's index field is not an SLA field, so neither its id nor its name finds it.
        assertFalse(helper.optUniqueSlaField(fixture.indexField().getId()).isPresent());
        assertFalse(helper.optUniqueSlaField(fixture.indexField().getName()).isPresent());

        // A second field with the same name, added after start, makes the name lookup come back
        // empty.
        final CustomField twin = fixture.host.serviceDesk().addSlaField("Time to resolution");
        assertFalse(helper.optUniqueSlaField("Time to resolution").isPresent());

        assertEquals("Time to first response", helper.getUniqueSlaFieldNameOrId(fixture.ttfr));
        assertEquals(twin.getId(), helper.getUniqueSlaFieldNameOrId(twin));
        assertEquals(twin.getId(), helper.optUniqueSlaField(helper.getUniqueSlaFieldNameOrId(twin)).get().getId());
    }

}
