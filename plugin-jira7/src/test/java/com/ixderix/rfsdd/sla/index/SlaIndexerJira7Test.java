/*
 * Checks what the Jira 7 indexer writes for an SLA field. From the last completed cycle it stores
 * the met flag, the elapsed time, the stop time as a numeric range field and the stop time in
 * prefix-coded form for stats. For the first-response field, whose value also has ongoing data, it
 * writes no met flag.
 */
package com.ixderix.rfsdd.sla.index;

import static com.ixderix.rfsdd.HostFixture.cycle;
import static com.ixderix.rfsdd.HostFixture.millis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.atlassian.jira.issue.Issue;
import com.ixderix.rfsdd.HostFixture;
import com.ixderix.rfsdd.sla.lucene.SlaLuceneFieldsJira7;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.NumericField;
import org.apache.lucene.util.NumericUtils;
import org.junit.Test;

public class SlaIndexerJira7Test {

    @Test
    public void writesMetElapsedRangeAndStatsFieldsOfTheLastCompletedCycle() {
        final HostFixture fixture = new HostFixture("7.13.0");
        // Two cycles are given; the assertions expect the second, with 7,200,500 ms elapsed and a
        // stop time carrying 750 ms, so millisecond precision survives indexing.
        final Issue issue = fixture.issue("HELP-1", fixture.ttr, "{\"completeSLAData\":["
                + cycle(true, 100, "2026-01-01T10:00") + ","
                + cycle(false, 7_200_500, "2026-02-01T10:00:00.750") + "]}");
        fixture.host.serviceDesk().setRawSla(issue, fixture.ttfr, "{\"completeSLAData\":["
                + cycle(true, 60_000, "2026-01-01T09:00") + "],\"ongoingSLAData\":{\"paused\":false}}");
        fixture.start();

        final Document doc = fixture.host.indexDocument(issue);

        final SlaLuceneFieldsJira7 ttr = new SlaLuceneFieldsJira7(fixture.ttr);
        final long stop = millis("2026-02-01T10:00:00.750");
        assertEquals("false", doc.get(ttr.doneMet()));
        assertEquals("7200500", doc.get(ttr.doneElapsed()));
        assertEquals(stop, ((NumericField) doc.getFieldable(ttr.doneStopTimeRange())).getNumericValue().longValue());
        assertEquals(NumericUtils.longToPrefixCoded(stop), doc.get(ttr.doneStopTimeStats()));
        assertNull(doc.get(new SlaLuceneFieldsJira7(fixture.ttfr).doneMet()));
    }

}
