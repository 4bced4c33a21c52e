/*
 * Checks what the indexer writes into an issue's Lucene document on a Jira 8.5.0 host. For an SLA
 * whose data holds only completed cycles, the document gets the last cycle's met flag, elapsed
 * time and stop time, plus the INDEXED_FIELD marker. An SLA that also has ongoing data gets none
 * of these fields.
 */
package com.ixderix.rfsdd.sla.index;

import static com.ixderix.rfsdd.HostFixture.cycle;
import static com.ixderix.rfsdd.HostFixture.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.atlassian.jira.issue.Issue;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFields;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsJira8;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexableField;
import org.junit.Test;

public class SlaIndexerJira8Test {

    private final HostFixture fixture = new HostFixture("8.5.0");

    @Test
    public void writesTheLastCompletedCycleOfSlasWithoutAnOngoingCycle() {
        // Two completed Time to resolution cycles are stored; only the second one (met, 7,200,500
        // elapsed, stopped at 10:00:00.750) may reach the document, so the first cycle's false
        // flag must not show.
        final Issue issue = fixture.issue("HELP-1", fixture.ttr, "{\"completeSLAData\":["
                + cycle(false, 100, "2026-01-01T10:00") + ","
                + cycle(true, 7_200_500, "2026-02-01T10:00:00.750") + "]}");
        // Time to first response has a completed cycle but also ongoing data, so the final
        // assertion expects no met field for it.
        fixture.host.serviceDesk().setRawSla(issue, fixture.ttfr, "{\"completeSLAData\":["
                + cycle(true, 60_000, "2026-01-01T09:00") + "],\"ongoingSLAData\":{\"paused\":false}}");
        fixture.start();

        final Document doc = fixture.host.indexDocument(issue);

        final SlaLuceneFieldsJira8 ttr = new SlaLuceneFieldsJira8(fixture.ttr);
        assertEquals("true", doc.getField(ttr.doneMet()).stringValue());
        assertEquals(7_200_500L, doc.getField(ttr.doneElapsed()).numericValue().longValue());
        final IndexableField[] stop = doc.getFields(ttr.doneStopTime());
        // The stop-time field appears twice, and the second value is the stop minute 10:00,
        // without its 0.750 s.
        assertEquals(2, stop.length);
        assertEquals(millis("2026-02-01T10:00"), stop[1].numericValue().longValue());
        assertNotNull(doc.getField(SlaLuceneFields.INDEXED_FIELD));

        assertNull(doc.getField(new SlaLuceneFieldsJira8(fixture.ttfr).doneMet()));
    }

}
