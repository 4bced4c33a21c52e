/*
 * Checks the three debug dark features on one indexed issue. Either disabling switch empties the
 * document. Timing adds RFSD_DEBUG_ fields beside the normal ones, plus a debug-index-timing-data
 * entry in the bridge data. Each switch is turned off again before the next, so only one mode is
 * active per document.
 */
package com.ixderix.rfsdd.debug;

import static com.ixderix.rfsdd.HostFixture.completed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.issue.Issue;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsJira8;

import java.util.Date;
import java.util.Map;

import org.apache.lucene.document.Document;
import org.junit.Test;

public class IndexDebugModesTest {

    private static final String PREFIX = "com.qotilabs.jira.rfsdd.";

    @Test
    public void darkFeaturesSwitchIndexingOffLuceneOffOrTimingOn() {
        final HostFixture fixture = new HostFixture("8.5.0");
        // One met cycle of 1 ms elapsed in the resolution field; the first-response field holds
        // nothing.
        final Issue issue = fixture.issue("HELP-1", fixture.ttr, completed(true, 1, "2026-02-01T10:00"));
        fixture.license(new Date());
        fixture.start();

        fixture.host.features().enableSiteDarkFeature(PREFIX + "indexing-disabled");
        assertTrue(fixture.host.indexDocument(issue).getFields().isEmpty());
        fixture.host.features().disableSiteDarkFeature(PREFIX + "indexing-disabled");

        fixture.host.features().enableSiteDarkFeature(PREFIX + "lucene-indexing-disabled");
        assertTrue(fixture.host.indexDocument(issue).getFields().isEmpty());
        fixture.host.features().disableSiteDarkFeature(PREFIX + "lucene-indexing-disabled");

        fixture.host.features().enableSiteDarkFeature(PREFIX + "index-timing-enabled");
        final Document doc = fixture.host.indexDocument(issue);
        assertNotNull(doc.getField(new SlaLuceneFieldsJira8(fixture.ttr).doneMet()));
        // sla-fields counts both SLA fields the fixture set up, while sla-vals-done counts only
        // the one with a completed value.
        assertEquals(2, doc.getField("RFSD_DEBUG_sla-fields").numericValue().longValue());
        assertEquals(1, doc.getField("RFSD_DEBUG_sla-vals-done").numericValue().longValue());
        assertNotNull(doc.getField("RFSD_DEBUG_sla-id-" + fixture.ttr.getIdAsLong() + "-t0-sum"));
        long stages = 0;
        // The stage timings t1 to t8 must sum exactly to t0-total, so the stages listed here
        // account for all of the total.
        for (String stage : new String[] {"t1-err-check", "t2-vals-func", "t3-idx-check", "t4-idx-field",
                "t5-sla-fields", "t6-read", "t7-parse", "t8-index"}) {
            stages += doc.getField("RFSD_DEBUG_" + stage).numericValue().longValue();
        }
        assertEquals(doc.getField("RFSD_DEBUG_t0-total").numericValue().longValue(), stages);

        @SuppressWarnings("unchecked")
        final Map<String, Map<String, Map<String, ?>>> debug =
                (Map<String, Map<String, Map<String, ?>>>) fixture.bridgeData().get("debug-index-timing-data");
        // The bridge map links each timing value to its Lucene field name and groups values per
        // SLA field id and in a global summary.
        assertEquals("RFSD_DEBUG_t0-total", debug.get("values").get("t0-total").get("lucene"));
        assertTrue(debug.get("groups").containsKey("sla-" + fixture.ttr.getIdAsLong()));
        assertTrue(debug.get("groups").containsKey("global-sla-summary"));
    }

}
